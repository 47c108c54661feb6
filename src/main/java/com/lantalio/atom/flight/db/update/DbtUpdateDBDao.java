/*
 * Keeps at most one record per model string in the dbt table of the update database opened through
 * DBOpenUpdateHelper. insert creates the table on demand, then updates the model's row if getDbt
 * finds one, or adds a new row otherwise, inside one transaction. getDbt reads the first matching
 * row back into a DbtResult.Dbt. The two private helpers map Dbt fields to the model, title1,
 * title2, content, ext and ver columns and back.
 */
package com.lantalio.atom.flight.db.update;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lantalio.atom.flight.model.response.DbtResult;

/**
 * Dbt更新管理DAO
 */
public class DbtUpdateDBDao {

    /**
     * Table and column names; the ext column holds the Dbt field extN.
     */
    private static final String TABLENAME = "dbt";
    private static final String MODEL = "model";
    private static final String TITLE1 = "title1";
    private static final String TITLE2 = "title2";
    private static final String CONTENT = "content";
    private static final String EXT = "ext";
    private static final String VER = "ver";

    private static DbtUpdateDBDao instance;

    public static DbtUpdateDBDao getInstance() {
        if (instance == null) {
            synchronized (DbtUpdateDBDao.class) {
                if (instance == null) {
                    instance = new DbtUpdateDBDao();
                }
            }
        }
        return instance;
    }

    private DbtUpdateDBDao() {
    }

    public boolean insert(DbtResult.Dbt dbt, String model) {
        boolean isOK = false;
        // Records with empty content or an empty model are rejected with false, and the database
        // is never opened.
        if (dbt != null && !TextUtils.isEmpty(dbt.content) && !TextUtils.isEmpty(model)) {
            SQLiteDatabase db = DBOpenUpdateHelper.getInstance().getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                try {
                    // The table is created on first use so the lookup and the write below always
                    // have a table to work on.
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME + " (" + MODEL + " text, " + TITLE1 + " text, " + TITLE2 + " text, " + CONTENT + " text, " + EXT + " text, " +
                            VER + " integer)");
                    // Passing false keeps getDbt from closing the database this method is using;
                    // the lookup picks update or insert, so each model ends up with a single row.
                    if (getDbt(model, false) != null) {
                        db.update(TABLENAME, getContentValues(dbt, model), MODEL + "=?", new String[]{model});
                    } else {
                        db.insert(TABLENAME, null, getContentValues(dbt, model));
                    }
                    db.setTransactionSuccessful();
                    isOK = true;
                } catch (Exception e) {
                    isOK = false;
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                    // The database is closed after every call, so each insert opens it again.
                    db.close();
                }
            }
        }
        return isOK;
    }

    /**
     * checkClose decides whether the database is closed after reading; callers that still need the
     * handle pass false.
     */
    public DbtResult.Dbt getDbt(String model, boolean checkClose) {
        DbtResult.Dbt dbt = null;
        SQLiteDatabase db = null;
        try {
            // A failure to open is only logged; db stays null and the method returns null.
            db = DBOpenUpdateHelper.getInstance().getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from " + TABLENAME + " where " + MODEL + "=?", new String[]{model});
                // Only the first matching row is read.
                if (cursor.moveToFirst()) {
                    dbt = cursor2Obj(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (checkClose) {
                    db.close();
                }
            }
        }
        // A row with empty content counts as missing, which is the same condition insert uses to
        // reject a record.
        if (null != dbt && !TextUtils.isEmpty(dbt.content)) {
            return dbt;
        }
        return null;
    }

    private ContentValues getContentValues(DbtResult.Dbt dbt, String model) {
        ContentValues vas = new ContentValues();
        vas.put(MODEL, model);
        vas.put(TITLE1, dbt.title1);
        vas.put(TITLE2, dbt.title2);
        vas.put(CONTENT, dbt.content);
        vas.put(EXT, dbt.extN);
        vas.put(VER, dbt.ver);
        return vas;
    }

    /**
     * Columns are looked up by name; the model column is not copied back onto the object.
     */
    private DbtResult.Dbt cursor2Obj(Cursor cursor) {
        DbtResult.Dbt dbt = new DbtResult.Dbt();
        dbt.title1 = cursor.getString(cursor.getColumnIndex(TITLE1));
        dbt.title2 = cursor.getString(cursor.getColumnIndex(TITLE2));
        dbt.content = cursor.getString(cursor.getColumnIndex(CONTENT));
        dbt.extN = cursor.getString(cursor.getColumnIndex(EXT));
        dbt.ver = cursor.getInt(cursor.getColumnIndex(VER));
        return dbt;
    }
}
