/*
 * Replaces the holidays table as a whole with data from a HolidaysResult and records its version
 * under holidayVer in the version table. insertAll drops and recreates the table. It then inserts
 * every holiday and inserts or updates the version row inside one transaction. getContentValues
 * maps each holiday onto the table's columns.
 */
package com.lantalio.atom.flight.db.update;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantalio.atom.flight.model.HolidaysResult;
import com.lantalio.tools.ArrayUtils;

/**
 * 产品更新，用来管理节假日工作日的更新
 */
public class HolidaysUpdateDBDao {

    private static HolidaysUpdateDBDao instance;

    public static HolidaysUpdateDBDao getInstance() {
        if (instance == null) {
            synchronized (HolidaysUpdateDBDao.class) {
                if (instance == null) {
                    instance = new HolidaysUpdateDBDao();
                }
            }
        }
        return instance;
    }

    private HolidaysUpdateDBDao() {
    }

    private final String TABLENAME = "holidays";
    private final String DATE = "date";
    private final String TITLE = "title";
    private final String DURATION = "duration";
    private final String MAIN = "main";

    /**
     * Column names exposed publicly for code that reads the table.
     */
    public static final String WILLREST = "willRest";
    public static final String WORKDAYS = "workdays";

    /**
     * Integers stored in the willRest column: JIA for false, ZHEN for true.
     */
    public static final int JIA = 0;
    public static final int ZHEN = 1;

    private final String HOLIDAYVER = "holidayVer";

    public boolean insertAll(HolidaysResult.HolidayData data) {
        boolean isOK = false;
        // Null data or an empty holiday list returns false and leaves the existing table
        // untouched.
        if (data != null && !ArrayUtils.isEmpty(data.holidays)) {
            SQLiteDatabase db = DBOpenUpdateHelper.getInstance().getWritableDatabase();
            // The table is rebuilt on every call, so no rows from an earlier version survive a
            // refresh.
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
            db.execSQL("CREATE TABLE " + TABLENAME + " (" + DATE + " text, " + TITLE + " text, " + DURATION + " integer, " + WILLREST + " integer, " +
                    WORKDAYS + " text, " + MAIN + " text)");

            if (db != null) {
                db.beginTransaction();
                Cursor cursor = null;
                try {

                    for (HolidaysResult.Holiday holiday : data.holidays) {
                        db.insert(TABLENAME, null, getContentValues(holiday));
                    }
                    // -1 means no holidayVer row exists yet, so the first refresh inserts that row
                    // and later refreshes update it.
                    int tableVersion = -1;
                    cursor = db.rawQuery("select * from version where name=?", new String[]{HOLIDAYVER});
                    if (cursor.moveToFirst()) {
                        // The version value is read from the second column of the row.
                        tableVersion = cursor.getInt(1);
                    }
                    // 更新版本号
                    if (tableVersion == -1) {
                        db.execSQL("insert into version(name,value) values('" + HOLIDAYVER + "',?)", new Object[]{data.ver});
                    } else {
                        db.execSQL("update version set value=? where name=?", new Object[]{data.ver, HOLIDAYVER});
                    }
                    db.setTransactionSuccessful();
                    isOK = true;
                } catch (Exception e) {
                    isOK = false;
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                    db.close();
                }
            }
        }
        return isOK;
    }

    private ContentValues getContentValues(HolidaysResult.Holiday holiday) {
        ContentValues vas = new ContentValues();
        vas.put(DATE, holiday.date);
        vas.put(TITLE, holiday.title);
        vas.put(DURATION, holiday.duration);
        vas.put(MAIN, holiday.main);
        // The boolean is stored as ZHEN or JIA, because the column type is integer.
        vas.put(WILLREST, holiday.willRest ? ZHEN : JIA);
        vas.put(WORKDAYS, holiday.workdays);
        return vas;
    }
}
