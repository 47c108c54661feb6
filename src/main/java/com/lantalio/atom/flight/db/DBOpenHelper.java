/*
 * Opens the flight database, flight_v11.db, as a process-wide singleton built from a prepackaged
 * asset. getInstance checks whether the file exists, copies it from the asset if not, and clears
 * older versioned files before it constructs the helper. No schema is created or migrated here:
 * onCreate, onUpgrade and onDowngrade have empty bodies.
 */
package com.lantalio.atom.flight.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lantalio.core.basectx.application.QApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBOpenHelper extends BaseDBOpenHelper {
    public static final String DBNAME = "flight_v11.db";
    /**
     * volatile, so the double-checked read in getInstance sees a fully constructed helper.
     */
    private static volatile DBOpenHelper instance = null;

    public static DBOpenHelper getInstance() {
        if (instance == null) {
            synchronized (DBOpenHelper.class) {
                if (instance != null) {
                    return instance;
                }
                // On first use, when no flight_v11.db exists, the asset is copied. Then files
                // flight_v5.db through flight_v10.db are deleted; the bound 11 is excluded. A failed
                // copy opens an empty database in memory, so no file stands in for the asset and the
                // next start copies again.
                String name = DBNAME;
                if (!isDBOK(QApplication.getContext())) {
                    if (!initDBFile(QApplication.getContext())) {
                        name = null;
                    }
                    for (int i = 5; i < 11; i++) {
                        File f = QApplication.getContext().getDatabasePath("flight_v" + i + ".db");
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                }
                instance = new DBOpenHelper(QApplication.getContext(), name);
            }
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    private DBOpenHelper(Context context, String name) {
        // name is null after a failed asset copy, as set in getInstance; the version passed on is
        // 11.
        super(context, name, null, 11);
    }

    /**
     * Replaces any existing flight_v11.db with a byte-for-byte copy of the asset flight.db, read
     * 1024 bytes at a time, and creates the databases directory when it is missing. On an
     * IOException the partial file is deleted and false is returned; errors while closing the
     * streams are ignored.
     */
    public static boolean initDBFile(Context context) {
        boolean isOK = false;


        InputStream fis = null;
        FileOutputStream fos = null;
        File file = context.getDatabasePath(DBNAME);
        // Deleting first means that a failed copy leaves no older file behind under this name.
        if (file.exists()) {
            file.delete();
        }
        else {
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
        try {
            fis = context.getAssets().open("flight.db");
            fos = new FileOutputStream(file);
            byte[] buff = new byte[1024];
            int count = 0;
            while ((count = fis.read(buff)) != -1) {
                fos.write(buff, 0, count);
            }
            fos.flush();
            isOK = true;
        }
        catch (IOException e) {
            isOK = false;
            e.printStackTrace();
            file.delete();
        }
        finally {
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException e) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (IOException e) {
                }
            }
        }
        return isOK;
    }

    /**
     * No migration steps run here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Checks only that the file exists, not that it is complete or readable.
     */
    public static boolean isDBOK(Context context) {
        File file = context.getDatabasePath(DBNAME);
        return file.exists();
    }

}
