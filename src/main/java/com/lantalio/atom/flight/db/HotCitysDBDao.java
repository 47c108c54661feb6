/*
 * Stores hot-city lists for flights and hotels in one SQLite table, tagging each row with an
 * integer type, and records the lists' version in a shared version table. insertAll rebuilds the
 * table from a HotCitysData response and writes the version inside one transaction. getAllhotcitys
 * and getHotcitiesByCountry read rows back by type. getTableVersion returns the stored version so
 * a caller can compare it before reloading. The insert and each query get a database from
 * DBOpenHelper's shared instance and close it before returning.
 */
package com.lantalio.atom.flight.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantalio.atom.flight.model.SimpleCity;
import com.lantalio.atom.flight.model.response.HotCitysResult;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;

/**
 * 热门城市存储
 */
public class HotCitysDBDao
{
    /**对应 fCityd 的热门城市**/
    public static final int CITY_TYPE_FD = 1;
    
    /**对应 fCityi 的热门城市**/
    public static final int CITY_TYPE_FI = 2;
    
    /**对应 hCityd 的热门城市，查询时带城市url**/
    public static final int CITY_TYPE_HD = 3;
    
    /**对应 hCityi 的热门城市，查询时带城市url**/
    public static final int CITY_TYPE_HI = 4;
    
    /**对应 fCitydArrive 的热门城市**/
    public static final int CITY_TYPE_FD_A = 11;
    
    /**对应 fCityiArrive 的热门城市**/
    public static final int CITY_TYPE_FI_A = 22;

    /**
     * Lazily created shared instance that getInstance hands out.
     */
    private static HotCitysDBDao instance;

    /**
     * Table and column names. HOTCITYVER is the key of this table's row in the version table, not
     * a column of hotcitys.
     */
    private final String TABLENAME = "hotcitys";
    private final String HOTCITYVER = "hotcv";
    private final String CITY_TYPE = "type";
    private final String CITY_NAME = "cname";
    private final String CITY_COUNTRY = "country";
    private final String CITY_URL = "curl";
    private HotCitysDBDao()
    {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static HotCitysDBDao getInstance()
    {
        if (instance == null)
        {
            synchronized (HotCitysDBDao.class)
            {
                if (instance == null)
                {
                    instance = new HotCitysDBDao();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces all hot city data and saves its version.
     */
    public boolean insertAll(HotCitysResult.HotCitysData data)
    {
        boolean isOK = false;
        // A null response writes nothing and reports failure.
        if (data == null)
        {
            return isOK;
        }
        SQLiteDatabase db = DBOpenHelper.getInstance().getWritableDatabase();
        //drop old table and recreate it
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
        // Dropping and recreating the table removes every earlier row, so the inserts below write
        // the full set rather than a difference. The four columns match the keys set in
        // getContentValues.
        db.execSQL("CREATE TABLE " + TABLENAME + " (" + CITY_TYPE + " integer, " + CITY_NAME + " text, " + CITY_COUNTRY + " text, " + CITY_URL + " text)");
        if (db != null)
        {
            db.beginTransaction();
            Cursor cursor = null;
            try
            {
                // Each list is written under its own type code, and a null or empty list is
                // skipped. For example, three fCityd cities become three rows with type 1, and two
                // fCitydArrive cities become two rows with type 11.
                if (!ArrayUtils.isEmpty(data.fCityd))
                {
                    for (SimpleCity item : data.fCityd)
                    {
                        db.insert(TABLENAME, null, getContentValues(item,CITY_TYPE_FD));
                    }
                }
                if(!ArrayUtils.isEmpty(data.fCitydArrive)) {
                    for (SimpleCity item : data.fCitydArrive) {
                        db.insert(TABLENAME, null, getContentValues(item,CITY_TYPE_FD_A));
                    }
                }
                if (!ArrayUtils.isEmpty(data.fCityi))
                {
                    for (SimpleCity item : data.fCityi)
                    {
                        db.insert(TABLENAME, null, getContentValues(item,CITY_TYPE_FI));
                    }
                }
                if(!ArrayUtils.isEmpty(data.fCityiArrive)) {
                    for (SimpleCity item : data.fCityiArrive) {
                        db.insert(TABLENAME, null, getContentValues(item,CITY_TYPE_FI_A));
                    }
                }
                if (!ArrayUtils.isEmpty(data.hCityd))
                {
                    for (SimpleCity item : data.hCityd)
                    {
                        db.insert(TABLENAME, null, getContentValues(item,CITY_TYPE_HD));
                    }
                }
                if (!ArrayUtils.isEmpty(data.hCityi))
                {
                    for (SimpleCity item : data.hCityi)
                    {
                        db.insert(TABLENAME, null, getContentValues(item,CITY_TYPE_HI));
                    }
                }
                //保存热门城市表的版本号
                int ver = -1;
                // Looks up this table's entry in the shared version table. Column index 1 of the
                // first matching row is taken as the stored version, and ver stays -1 when no row
                // exists.
                cursor = db.rawQuery("select * from version where name=?",new String[]
                        {
                        HOTCITYVER
                        });
                if (cursor.moveToFirst())
                {
                    ver = cursor.getInt(1);
                }
                // With no stored version a new hotcv row is inserted; otherwise the existing row's
                // value is overwritten with data.ver.
                if(ver==-1)
                {
                    db.execSQL("insert into version(name,value) values('"+HOTCITYVER+"',?)",new Object[]{data.ver});
                }else
                {
                    db.execSQL("update version set value=? where name=?", new Object[]{data.ver, HOTCITYVER});
                }
                // Marking success here makes the city inserts and the version write commit
                // together. Any exception skips this line, so endTransaction rolls them back and
                // false is returned.
                db.setTransactionSuccessful();
                isOK = true;
            } catch (Exception e)
            {
                e.printStackTrace();
                isOK = false;
            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }

                // The cursor belongs to this connection, so it is closed first, then the
                // transaction is ended before the database is closed.
                db.endTransaction();
                db.close();
            }
        }
        return isOK;
    }
    
    /**
     * Get all data from the table for the given type, keeping the order.
     */
    public ArrayList<SimpleCity> getAllhotcitys(int hotCityType)
    {
        SQLiteDatabase db = DBOpenHelper.getInstance().getReadableDatabase();
        // The result is an empty list, never null, when the database is unavailable, nothing
        // matches or the query throws.
        ArrayList<SimpleCity> hotcitys = new ArrayList<SimpleCity>();
        if (db != null)
        {
            Cursor cursor = null;
            try
            {
                // The type is bound as a string parameter. There is no ORDER BY, so rows come back
                // in the order SQLite returns them.
                cursor = db.rawQuery("select * from " + TABLENAME+" where type=?",new String[]{String.valueOf(hotCityType)});
                while (cursor.moveToNext())
                {
                    // Only the hotel types 3 and 4 read the curl column into searchKey. Flight
                    // rows leave searchKey unset even though a value was stored for them.
                    hotcitys.add(cursor2Obj(cursor,(hotCityType==CITY_TYPE_HD||hotCityType==CITY_TYPE_HI)));
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                db.close();
            }
        }
        return hotcitys;
    }
    
    /**
     * 按类型和国家查询热门城市
     */
    public ArrayList<SimpleCity> getHotcitiesByCountry(int hotCityType,String country)
    {
        SQLiteDatabase db = DBOpenHelper.getInstance().getReadableDatabase();
        ArrayList<SimpleCity> hotcitys = new ArrayList<SimpleCity>();
        if (db != null)
        {
            Cursor cursor = null;
            try
            {
                // Works like getAllhotcitys but also requires an exact match on the country
                // column.
                cursor = db.rawQuery("select * from " + TABLENAME+" where type=? and country=?",new String[]{String.valueOf(hotCityType),country});
                while (cursor.moveToNext())
                {
                    hotcitys.add(cursor2Obj(cursor,(hotCityType==CITY_TYPE_HD||hotCityType==CITY_TYPE_HI)));
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                db.close();
            }
        }
        return hotcitys;
    }

    /**
     * Columns are read by name, so the select * queries work whatever the column order. The cursor
     * must already be on a row.
     */
    public SimpleCity cursor2Obj(Cursor cursor, boolean needUrl)
    {
        SimpleCity hotcity = new SimpleCity();
        hotcity.cityName = cursor.getString(cursor.getColumnIndex(CITY_NAME));
        hotcity.country = cursor.getString(cursor.getColumnIndex(CITY_COUNTRY));
        if(needUrl){
            hotcity.searchKey = cursor.getString(cursor.getColumnIndex(CITY_URL));
        }
        return hotcity;
    }
    
    /**
     * Builds one row for insertAll. curl is written for every type, including the flight types
     * whose readers ignore it.
     */
    private ContentValues getContentValues(SimpleCity hotcity,int type){
        ContentValues values = new ContentValues();
        values.put(CITY_TYPE, type);
        values.put(CITY_NAME, hotcity.cityName);
        values.put(CITY_COUNTRY, hotcity.country);
        values.put(CITY_URL, hotcity.searchKey);
        return values;
    }
    
    /**
     * 获取热门城市表的版本号，没有时返回-1
     */
    public int getTableVersion(){
        SQLiteDatabase db = DBOpenHelper.getInstance().getReadableDatabase();
        // Stays -1 when the database is unavailable, no hotcv row exists, or the query throws.
        int ver = -1;
        if (db != null)
        {
            Cursor cursor = null;
            try
            {
                
                cursor = db.rawQuery("select * from version where name=?",new String[]
                        {
                        HOTCITYVER
                        });
                if (cursor.moveToFirst())
                {
                    ver = cursor.getInt(1);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                db.close();
            }
        }
        return ver;
    }
    
}
