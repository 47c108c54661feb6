/*
 * Keeps lists of hot cities in a local SQLite table, each row tagged with a category code, and
 * records the data's version in a shared `version` table under the name key `hotcv`. `insertAll`
 * rebuilds the whole table from one `HotCitysData` and writes its version. `getAllhotcitys` reads
 * back one category, and `getTableVersion` reads back the stored version. Each method gets its
 * database from the `DBOpenUpdateHelper` singleton and closes it before returning, so no
 * connection is held between calls.
 */
package com.lantalio.atom.flight.db.update;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantalio.atom.flight.model.SimpleCity;
import com.lantalio.atom.flight.model.response.HotCitysResult;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;

public class HotCitysUpdateDBDao {

    /**
     * Created lazily by getInstance with double-checked locking, so all callers share one DAO.
     */
    private static HotCitysUpdateDBDao instance;

    private final String TABLENAME = "hotcitys";
    /**
     * Value of the `name` column that identifies this table's row in the `version` table.
     */
    private final String HOTCITYVER = "hotcv";
    private final String CITY_TYPE = "type";
    private final String CITY_NAME = "cname";
    private final String CITY_COUNTRY = "country";
    private final String CITY_URL = "curl";

    public static HotCitysUpdateDBDao getInstance() {
        if (instance == null) {
            synchronized (HotCitysUpdateDBDao.class) {
                if (instance == null) {
                    instance = new HotCitysUpdateDBDao();
                }
            }
        }
        return instance;
    }

    private HotCitysUpdateDBDao() {
    }

    /**
     * Category codes written to the `type` column. Each list in HotCitysData gets its own code,
     * for example fCitydArrive rows are stored with 11. Callers pass the same codes to
     * getAllhotcitys.
     */
    public static final int CITY_TYPE_FD = 1;
    public static final int CITY_TYPE_FD_A = 11;
    public static final int CITY_TYPE_FI = 2;
    public static final int CITY_TYPE_FI_A=22;
    public static final int CITY_TYPE_HD = 3;
    public static final int CITY_TYPE_HI = 4;

    /**
     * Replaces all stored hot cities with the given data and stores its version. Returns true only
     * when every insert and the version write commit. A null argument returns false without
     * opening the database.
     */
    public boolean insertAll(HotCitysResult.HotCitysData dataDb) {
        boolean isOK = false;
        if (dataDb == null) {
            return isOK;
        }
        DBOpenUpdateHelper helper = DBOpenUpdateHelper.getInstance();
        SQLiteDatabase db = helper.getWritableDatabase();
        // The drop and create run before the transaction starts, so they take effect at once. If a
        // later step fails, only the inserts and the version write roll back, and the table is
        // left empty rather than holding the old rows.
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
        db.execSQL("CREATE TABLE " + TABLENAME + " (" + CITY_TYPE + " integer, " + CITY_NAME + " text, " + CITY_COUNTRY
                + " text, " + CITY_URL + " text)");
        if (db != null) {
            db.beginTransaction();
            Cursor cursor = null;
            try {
                // Empty or missing lists are skipped, so a category with no data simply has no
                // rows.
                if (!ArrayUtils.isEmpty(dataDb.fCityd)) {
                    for (SimpleCity hotcity : dataDb.fCityd) {
                        db.insert(TABLENAME, null, getContentValues(hotcity, CITY_TYPE_FD));
                    }
                }
                
                if (!ArrayUtils.isEmpty(dataDb.fCitydArrive)) {
                    for (SimpleCity hotcity : dataDb.fCitydArrive) {
                        db.insert(TABLENAME, null, getContentValues(hotcity, CITY_TYPE_FD_A));
                    }
                }
                
                if (!ArrayUtils.isEmpty(dataDb.fCityi)) {
                    for (SimpleCity hotcity : dataDb.fCityi) {
                        db.insert(TABLENAME, null, getContentValues(hotcity, CITY_TYPE_FI));
                    }
                }
                if (!ArrayUtils.isEmpty(dataDb.fCityiArrive)) {
                    for (SimpleCity hotcity : dataDb.fCityiArrive) {
                        db.insert(TABLENAME, null, getContentValues(hotcity, CITY_TYPE_FI_A));
                    }
                }
                if (!ArrayUtils.isEmpty(dataDb.hCityd)) {
                    for (SimpleCity hotcity : dataDb.hCityd) {
                        db.insert(TABLENAME, null, getContentValues(hotcity, CITY_TYPE_HD));
                    }
                }
                if (!ArrayUtils.isEmpty(dataDb.hCityi)) {
                    for (SimpleCity hotcity : dataDb.hCityi) {
                        db.insert(TABLENAME, null, getContentValues(hotcity, CITY_TYPE_HI));
                    }
                }
                // -1 means no version row exists yet. Otherwise it holds the second column of the
                // row found by the query.
                int ver = -1;

                cursor = db.rawQuery("select * from version where name=?", new String[] { HOTCITYVER });
                if (cursor.moveToFirst()) {
                    ver = cursor.getInt(1);
                }
                // The first write inserts the row. Later writes update it in place, so there is at
                // most one row per name from this code.
                if (ver == -1) { // 第一次插入
                    db.execSQL("insert into version(name,value) values('" + HOTCITYVER + "',?)",
                            new Object[] { dataDb.ver });
                } else {
                    db.execSQL("update version set value=? where name=?", new Object[] { dataDb.ver, HOTCITYVER });
                }
                // Marking success before endTransaction makes the batch commit. After an exception
                // this call is skipped and endTransaction rolls everything back.
                db.setTransactionSuccessful();
                isOK = true;
            } catch (Exception e) {
                e.printStackTrace();
                isOK = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.endTransaction();
                db.close();
            }
        }
        return isOK;
    }

    /**
     * Returns the cities stored under one category code. The list is empty when no rows match or
     * the query fails. Only hotel categories (HD, HI) also carry the image URL into searchKey.
     */
    public ArrayList<SimpleCity> getAllhotcitys(int type) {
        DBOpenUpdateHelper helper = DBOpenUpdateHelper.getInstance();
        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<SimpleCity> allfields = new ArrayList<SimpleCity>();
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from " + TABLENAME + " where type=?", new String[] { String.valueOf(type) });
                while (cursor.moveToNext()) {
                    allfields.add(cursor2Obj(cursor, type == CITY_TYPE_HD || type == CITY_TYPE_HI));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
        return allfields;
    }

    /**
     * Reads columns by name, so column order does not matter. When isShowImg is false, searchKey
     * keeps whatever default SimpleCity gives it.
     */
    public SimpleCity cursor2Obj(Cursor cursor, boolean isShowImg) {
        SimpleCity hotcity = new SimpleCity();
        hotcity.cityName = cursor.getString(cursor.getColumnIndex(CITY_NAME));
        hotcity.country = cursor.getString(cursor.getColumnIndex(CITY_COUNTRY));
        if (isShowImg) {
            hotcity.searchKey = cursor.getString(cursor.getColumnIndex(CITY_URL));
        }
        return hotcity;
    }

    /**
     * The city's searchKey is stored in the `curl` column, which cursor2Obj reads back into
     * searchKey.
     */
    private ContentValues getContentValues(SimpleCity hotcity, int type) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(CITY_TYPE, type);
        contentValues.put(CITY_NAME, hotcity.cityName);
        contentValues.put(CITY_COUNTRY, hotcity.country);
        contentValues.put(CITY_URL, hotcity.searchKey);

        return contentValues;
    }


    /**
     * Returns the stored version, or -1 when there is no `hotcv` row or the query throws.
     */
    public int getTableVersion() {
        DBOpenUpdateHelper helper = DBOpenUpdateHelper.getInstance();
        SQLiteDatabase db = helper.getReadableDatabase();
        int ver = -1;
        if (db != null) {
            Cursor cursor = null;
            try {

                cursor = db.rawQuery("select * from version where name=?", new String[] { HOTCITYVER });
                if (cursor.moveToFirst()) {
                    ver = cursor.getInt(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
        return ver;
    }
}
