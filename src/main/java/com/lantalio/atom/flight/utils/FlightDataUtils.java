/*
 * Wraps the private "atom_flight_data" SharedPreferences with typed get and put pairs for strings,
 * booleans and longs, and reads serialized objects back from the app's files directory. Each call
 * looks the preferences up again through the application context. Each put uses apply, so a read
 * right after it returns the new value from memory while the disk write may still be pending.
 */
package com.lantalio.atom.flight.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantalio.core.basectx.application.QApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * The flight module's own key-value data, kept in its preferences file.
 */
public class FlightDataUtils {

    private static SharedPreferences prefs() {
        return QApplication.getContext().getSharedPreferences("atom_flight_data", Context.MODE_PRIVATE);
    }

    public static String getPreferences(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putPreferences(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getPreferences(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putPreferences(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static long getPreferences(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putPreferences(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Reads an object saved under the given name in the module's files; null if there is none.
     */
    public static Object loadObject(String name) {
        File file = new File(QApplication.getContext().getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            in = new ObjectInputStream(fis);
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            // Closing the object stream closes the file stream under it; the file stream is closed
            // on its own only when the object stream could not be built.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
