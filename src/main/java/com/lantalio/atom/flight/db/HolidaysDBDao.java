/*
 * Reads holiday rows from the holidays table and the holiday data version from the version table.
 * It reshapes them for callers as a date-to-title map, sets of rest days and working days, a full
 * list and a per-month grouping. Each query method opens the readable database of DBOpenHelper,
 * maps rows through cursor2Obj, and closes cursor and database in a finally block. The collection
 * methods print an error and return what they gathered so far. holidaysOfMonth reads through
 * getAllHolidays and so uses that method's own connection.
 */
package com.lantalio.atom.flight.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.lantalio.atom.flight.model.HolidaysResult;
import com.lantalio.tools.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 *
 * 功能描述(假期数据库操作类)
 */
public class HolidaysDBDao {

    private static HolidaysDBDao instance;

    /**
     * Column names of holidays and, for HOLIDAYVER, the name of this data's row in the version
     * table.
     */
    private final String TABLENAME = "holidays";
    private final String DATE = "date";
    private final String TITLE = "title";
    private final String DURATION = "duration";
    private final String MAIN = "main";
    private final String HOLIDAYVER = "holidayVer";

    private HolidaysDBDao() {

    }

    public static HolidaysDBDao getInstance() {
        // The check is repeated under the class lock so a thread that waited for the lock does not
        // build a second instance.
        if (instance == null) {
            synchronized (HolidaysDBDao.class) {
                if (instance == null) {
                    instance = new HolidaysDBDao();
                }
            }
        }
        return instance;
    }
    
    /**
     * 获得holidayMap
     */
    public HashMap<String, String> getHolidayMap() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        HashMap<String, String> holidayMap = new HashMap<String, String>();
        db = DBOpenHelper.getInstance().getReadableDatabase();
        if (db == null) {
            return holidayMap;
        }
        try {
            cursor = db.rawQuery("select * from holidays", null);
            HolidaysResult.Holiday holiday;
            while (cursor.moveToNext()) {
                holiday = cursor2Obj(cursor);
                // Keyed by the main date with the title as value; rows sharing a main date keep
                // the title of the last row read.
                holidayMap.put(holiday.main, holiday.title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return holidayMap;
    }
    
    public HashSet<String> getRecessSet() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        HashSet<String> recessSet = new HashSet<String>();

        db = DBOpenHelper.getInstance().getReadableDatabase();
        if (db == null) {
            return recessSet;
        }
        try {
            cursor = db.rawQuery("select * from holidays", null);
            while (cursor.moveToNext()) {
                HolidaysResult.Holiday holiday = cursor2Obj(cursor);
                // Only rows flagged to rest contribute. Each adds duration consecutive days
                // starting from date, so a start day D with duration 3 adds D, D+1 and D+2, and
                // Calendar.add carries across month and year ends. A duration of 0 or less adds
                // nothing.
                if (holiday.willRest) {
                    Calendar tmpCal = DateTimeUtils.getCalendar(holiday.date);
                    for (int i = 0; i < holiday.duration; i++) {
                        String dateStr = DateTimeUtils.printCalendarByPattern(tmpCal, "yyyy-MM-dd");
                        recessSet.add(dateStr);
                        tmpCal.add(Calendar.DATE, 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return recessSet;
    }
    
    public HashSet<String> getWorkdaySet() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        HashSet<String> workDaySet = new HashSet<String>();

        db = DBOpenHelper.getInstance().getReadableDatabase();
        if (db == null) {
            return workDaySet;
        }
        try {
            cursor = db.rawQuery("select * from holidays", null);
            while (cursor.moveToNext()) {
                HolidaysResult.Holiday holiday = cursor2Obj(cursor);
                // workdays holds a JSON array of date strings parsed by fastjson; the set merges
                // all rows and drops repeats.
                workDaySet.addAll(JSONArray.parseArray(holiday.workdays, String.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return workDaySet;
    }
    
    public ArrayList<HolidaysResult.Holiday> getAllHolidays() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<HolidaysResult.Holiday> holidays = new ArrayList<HolidaysResult.Holiday>();
        db = DBOpenHelper.getInstance().getReadableDatabase();
        if (db == null) {
            return holidays;
        }
        try {
            cursor = db.rawQuery("select * from holidays", null);
            while (cursor.moveToNext()) {
                holidays.add(cursor2Obj(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return holidays;
    }

    public HashMap<String, List<String>> holidaysOfMonth() {
        ArrayList<HolidaysResult.Holiday> holidays = getAllHolidays();
        HashMap<String, List<String>> map = new HashMap<String, List<String>>();
        HolidaysResult.Holiday holiday;
        String dayStr;
        String monthStr;
        Calendar tmpCal;
        try {
            for (int i = 0; i < holidays.size(); i++) {
                holiday = holidays.get(i);
                // The first seven characters of main, the year and month of a yyyy-MM-dd string,
                // form the key. Each entry is the day as "MM月dd日", a colon and the title.
                monthStr = holiday.main.substring(0, 7);
                if (map.get(monthStr) == null) {
                    map.put(monthStr, new ArrayList<String>());
                }
                tmpCal = DateTimeUtils.getCalendar(holiday.main);
                dayStr = DateTimeUtils.printCalendarByPattern(tmpCal, "MM月dd日");
                map.get(monthStr).add(dayStr + ":" + holiday.title);
            }
        } catch (Exception e) {
            // Any error, such as a main shorter than seven characters, discards the partial map
            // and returns null, unlike the other methods here.
            e.printStackTrace();
            return null;
        }
        return map;
    }
    

    //cursor转换为obj
    public HolidaysResult.Holiday cursor2Obj(Cursor cursor){
        // Reads columns by name, so the cursor must hold date, duration, title, main, willRest and
        // workdays, as the select * queries here do.
        HolidaysResult.Holiday holiday = new HolidaysResult.Holiday();
        holiday.date = cursor.getString(cursor.getColumnIndex(DATE));
        holiday.duration = cursor.getInt(cursor.getColumnIndex(DURATION));
        holiday.title = cursor.getString(cursor.getColumnIndex(TITLE));
        holiday.main = cursor.getString(cursor.getColumnIndex(MAIN));
        int will = cursor.getInt(cursor.getColumnIndex("willRest"));
        // willRest is true only for the stored value 1.
        if(will==1){
            holiday.willRest = true;
        }else{
            holiday.willRest = false;
        }
        holiday.workdays = cursor.getString(cursor.getColumnIndex("workdays"));
        return holiday;
    }
    
    //假期库版本检查
    public int getTableVersion(){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // -1 means no version was read, because of no database, no row named holidayVer, or an
        // error; otherwise the version is the row's second column.
        int version = -1;
        db = DBOpenHelper.getInstance().getReadableDatabase();
        if(db==null){
            return version;
        }
        try {
            String sql = "select * from version where name=?";
            cursor = db.rawQuery(sql,new String[]{HOLIDAYVER});
            if(cursor.moveToFirst()){
                version = cursor.getInt(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return version;
    }

}
