/*
 * Opens the temporary update database flight_temp.db through one shared helper at schema version
 * 11. SQLite does not build this file. Instead, initDB copies flight_v11.db byte for byte to
 * flight_temp.db, which is why onCreate and onUpgrade do nothing. The tables the update DAOs query
 * therefore come from the copied file.
 */
package com.lantalio.atom.flight.db.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lantalio.atom.flight.db.BaseDBOpenHelper;
import com.lantalio.core.basectx.application.QApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DBOpenUpdateHelper extends BaseDBOpenHelper
{
    public final static String DBNAME = "flight_temp.db";
    
    private static DBOpenUpdateHelper instance = null;
    /**
     * Double-checked locking; the helper is built once from the application context.
     */
    public static DBOpenUpdateHelper getInstance() {
        if (instance == null) {
            synchronized (DBOpenUpdateHelper.class) {
                if (instance == null) {
                    instance = new DBOpenUpdateHelper(
                            QApplication.getContext());
                }
            }
        }
        return instance;
    }
    
    private DBOpenUpdateHelper(Context context) {
        // Version 11 is passed to the base helper; with empty hooks, a version change alters no
        // tables.
        super(context, DBNAME, null, 11);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        
    }
    
    // 将主数据库复制为临时更新库
    public static void initDB() {
        // Both names resolve in the app's database directory, and any existing flight_temp.db is
        // replaced.
        File oldDB = QApplication.getContext().getDatabasePath("flight_v11.db");
        File newDB = QApplication.getContext().getDatabasePath(DBNAME);
        copyFile(oldDB, newDB);
    }
    
    public static void copyFile(File src, File dst) {
        BufferedInputStream fis = null;
        BufferedOutputStream fos = null;
        try {
            // Deleting first means a failed copy never leaves the previous temporary file in
            // place.
            if(dst.exists()){
                dst.delete();
            }
            fis = new BufferedInputStream(new FileInputStream(src));
            fos = new BufferedOutputStream(new FileOutputStream(dst));
            // Copies in 5 KB chunks. len is the number of bytes actually read, so the last partial
            // chunk is written exactly.
            byte[] bytes = new byte[5 * 1024];
            int len = 0;
            while ((len = fis.read(bytes)) != -1) {
                fos.write(bytes, 0, len);
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A read or write error removes the partial copy, so no truncated database file is
            // left behind.
            dst.delete();
        } finally {
            // The nested finally closes the output stream even if closing the input stream throws.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
