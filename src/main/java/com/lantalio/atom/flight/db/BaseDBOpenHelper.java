package com.lantalio.atom.flight.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Hands out the helper's shared database with one reference per caller, so a DAO's db.close()
 * releases only its own use while other threads keep querying. Returns null when it cannot open.
 */
public abstract class BaseDBOpenHelper extends SQLiteOpenHelper {

    protected BaseDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        return acquire(false);
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return acquire(true);
    }

    private SQLiteDatabase acquire(boolean writable) {
        try {
            SQLiteDatabase db = writable ? super.getWritableDatabase() : super.getReadableDatabase();
            db.acquireReference();
            return db;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
