/*
 * Reads and writes one private preferences file of the current application. Every call fetches
 * that file again through FlightApplication, so the application must exist first. get and put are
 * aliases of getString and putString, and objects round-trip as fastjson strings.
 */
package com.lantalio.atom.flight.portable.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.flight.FlightApplication;

/**
 * Process-wide key/value cache of the flight module, kept in the application's preferences.
 * Objects are stored as JSON.
 */
public class CityCacheHelper {
    private static final String PREF_NAME = "flight_city_cache";

    private static SharedPreferences prefs() {
        return FlightApplication.currentApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply writes to disk asynchronously, but reads see the new value at once.
        prefs().edit().putString(key, value).apply();
    }

    public static String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static <T> T getObject(String key, Class<T> clazz, T defValue) {
        String json = prefs().getString(key, null);
        if (json == null) {
            return defValue;
        }
        // A stored JSON null yields the default; malformed JSON makes fastjson throw to the
        // caller.
        T value = JSON.parseObject(json, clazz);
        return value == null ? defValue : value;
    }

    public static void putObject(String key, Object value) {
        // Objects share the key space with strings, so getString on such a key returns the raw
        // JSON.
        prefs().edit().putString(key, JSON.toJSONString(value)).apply();
    }
}
