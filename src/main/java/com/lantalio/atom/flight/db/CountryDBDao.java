/*
 * Keeps the country table in step with incoming city data. Each dealFlightDatas and dealHotelDatas
 * overload loads every stored country and gives each city the index of its country. Unseen names
 * are appended to the list with the next position as their index, and only that appended tail is
 * written through dealBatchDatas. The find methods and cursor2Obj read single rows through a
 * database handle that the caller supplies and keeps open.
 */
package com.lantalio.atom.flight.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantalio.atom.flight.model.response.flight.FlightCitysUpdateResult;
import com.lantalio.atom.flight.model.response.flight.HotelCitysUpdateResult;

import java.util.ArrayList;
import java.util.List;

public class CountryDBDao {

    private static CountryDBDao instance;


    private CountryDBDao() {

    }

    /**
     * Lazy singleton behind a double-checked lock; the instance holds no state of its own.
     */
    public static CountryDBDao getInstance() {
        if (instance == null) {
            synchronized (CountryDBDao.class) {
                if (instance == null) {
                    instance = new CountryDBDao();
                }
            }
        }
        return instance;
    }


    /**
     * Returns false for a null list, true when no new country appears, and otherwise the result of
     * inserting the new ones. Each city's own Country object receives the index, and new ones go
     * into the list itself, so later cities with the same name reuse them.
     */
    public boolean dealFlightDatas(List<FlightCity> flightCitys) {
        boolean isOK = false;
        if (flightCitys != null) {

            ArrayList<Country> countrys = getAllCountrys();
            if (countrys == null) {

                countrys = new ArrayList<Country>();
            }
            int oldSize = countrys.size();

            for (FlightCity flightCity : flightCitys) {
                if (flightCity != null) {
                    Country country = flightCity.country;
                    if (country != null) {
                        // Lookup uses Country.equals, so it matches the exact, case-sensitive
                        // name.
                        int j = countrys.indexOf(country);
                        if (j > -1) {//countrys中有此国家
                            flightCity.country.index = countrys.get(j).index;
                        }
                        else {
                            // Example: with three stored countries and a city in an unseen
                            // country, that country gets index 3 and the list grows to 4.
                            // dealBatchDatas(3, list) then inserts only it, with seq 3.
                            flightCity.country.index = countrys.size();
                            countrys.add(flightCity.country);
                        }
                    }
                }
            }
            // An unchanged size means every country was already stored, so nothing is written.
            if (countrys.size() == oldSize) {
                isOK = true;
            }
            else {
                isOK = dealBatchDatas(oldSize, countrys);
            }
        }
        return isOK;
    }

    /**
     * Same matching as the FlightCity overload, but it builds a Country from the name string and
     * stores the result in the city's countryIndex. Cities with a null country, or an action of
     * "d" in any case, are skipped and keep their countryIndex.
     */
    public boolean dealFlightDatas(ArrayList<FlightCitysUpdateResult.FUCity> flightCitys) {
        boolean isOK = false;
        if (flightCitys != null) {

            ArrayList<Country> countrys = getAllCountrys();
            if (countrys == null) {

                countrys = new ArrayList<Country>();
            }
            int oldSize = countrys.size();

            for (FlightCitysUpdateResult.FUCity flightCity : flightCitys) {
                if (flightCity != null) {
                    if (flightCity.country != null && !"d".equalsIgnoreCase(flightCity.action)) {
                        Country country = new Country(0, flightCity.country);
                        int j = countrys.indexOf(country);
                        if (j > -1) {//countrys中有此国家
                            flightCity.countryIndex = countrys.get(j).index;
                        }
                        else {
                            flightCity.countryIndex = countrys.size();
                            countrys.add(country);
                        }
                    }
                }
            }
            if (countrys.size() == oldSize) {
                isOK = true;
            }
            else {
                isOK = dealBatchDatas(oldSize, countrys);
            }
        }
        return isOK;
    }

    /**
     * Same steps as the FlightCity overload, applied to HotelCity entries and their Country
     * objects.
     */
    public boolean dealHotelDatas(List<HotelCity> hotelCitys) {
        boolean isOK = false;
        if (hotelCitys != null) {

            ArrayList<Country> countrys = getAllCountrys();
            if (countrys == null) {

                countrys = new ArrayList<Country>();
            }
            int oldSize = countrys.size();

            for (HotelCity flightCity : hotelCitys) {
                if (flightCity != null) {
                    Country country = flightCity.country;
                    if (country != null) {
                        int j = countrys.indexOf(country);
                        if (j > -1) {//countrys中有此国家
                            flightCity.country.index = countrys.get(j).index;
                        }
                        else {
                            flightCity.country.index = countrys.size();
                            countrys.add(flightCity.country);
                        }
                    }
                }
            }
            if (countrys.size() == oldSize) {
                isOK = true;
            }
            else {
                isOK = dealBatchDatas(oldSize, countrys);
            }
        }
        return isOK;
    }

    /**
     * Same scheme as the FUCity overload, matching on countryzh and writing the index into
     * countryId. Cities with a null countryzh, or an action of "d" in any case, are skipped.
     */
    public boolean dealHotelDatas(ArrayList<HotelCitysUpdateResult.HUCity> hotelCitys) {
        boolean isOK = false;
        if (hotelCitys != null) {

            ArrayList<Country> countrys = getAllCountrys();
            if (countrys == null) {

                countrys = new ArrayList<Country>();
            }
            int oldSize = countrys.size();

            for (HotelCitysUpdateResult.HUCity HUCity : hotelCitys) {
                if (HUCity != null) {
                    if (HUCity.countryzh != null && !"d".equalsIgnoreCase(HUCity.action)) {
                        Country country = new Country(0, HUCity.countryzh);
                        int j = countrys.indexOf(country);
                        if (j > -1) {//countrys中有此国家
                            HUCity.countryId = countrys.get(j).index;
                        }
                        else {
                            HUCity.countryId = countrys.size();
                            countrys.add(country);
                        }
                    }
                }
            }
            if (countrys.size() == oldSize) {
                isOK = true;
            }
            else {
                isOK = dealBatchDatas(oldSize, countrys);
            }
        }
        return isOK;
    }

    /**
     * 将国家数据批量插入数据库
     */
    public boolean dealBatchDatas(List<Country> contrys) {
        // Inserts the whole list, starting at position 0.
        return dealBatchDatas(0, contrys);
    }

    /**
     * Inserts the entries from startIndex to the end in one transaction, writing each entry's list
     * position as seq rather than its index field. Any exception leaves the transaction unmarked,
     * so endTransaction rolls the batch back and false is returned. A null list also returns
     * false, and the database is closed afterwards.
     */
    public boolean dealBatchDatas(int startIndex, List<Country> contrys) {
        boolean isOK = false;
        if (contrys != null) {
            SQLiteDatabase db = DBOpenHelper.getInstance().getWritableDatabase();
            if (db.isOpen()) {
                db.beginTransaction();
                // Starting at startIndex keeps entries already stored from being inserted twice.
                int i = startIndex;
                try {
                    for (; i < contrys.size(); i++) {
                        Country contry = contrys.get(i);
                        ContentValues cv = new ContentValues();
                        cv.put(Country.INDEX, i);
                        cv.put(Country.COUNTRY_NAME, contry.countryName);
                        db.insert(Country.TABLENAME, null, cv);
                    }
                    db.setTransactionSuccessful();
                    isOK = true;
                }
                catch (Exception e) {
                    isOK = false;
                    e.printStackTrace();
                }
                finally {
                    db.endTransaction();
                    db.close();
                }
            }
        }
        return isOK;
    }

    /**
     * 获取所有country
     */
    private ArrayList<Country> getAllCountrys() {
        // Returns an empty list, never null, when no database handle is available. If the query
        // fails, the rows read before the failure are kept; the handle is closed when done.
        SQLiteDatabase db = DBOpenHelper.getInstance().getReadableDatabase();
        ArrayList<Country> citys = new ArrayList<Country>();
        if (db != null) {
            Cursor cursor = null;
            try {
                String sql = "select * from " + Country.TABLENAME;
                cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    Country country = cursor2Obj(cursor);
                    citys.add(country);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
        return citys;
    }

    /**
     * 通过id找到国家
     *
     * @param id 国家主键
     * @param db 数据库
     * @return 国家
     */
    public Country findCountryById(int id, SQLiteDatabase db) {
        // Returns the first row whose seq equals id, or null when none matches or the query fails.
        // Only the cursor is closed; db stays open for the caller.
        Country country = null;
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from " + Country.TABLENAME + " where " + Country.INDEX + "=?", new String[]{String.valueOf(id)});
                if (cursor.moveToFirst()) {
                    country = cursor2Obj(cursor);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return country;
    }

    /**
     * cursor转换为对象
     *
     * @param cursor 数据库读取到的结果集
     * @return country
     */
    public Country cursor2Obj(Cursor cursor) {
        // The cursor must already sit on a row. Columns are looked up by name, so the query must
        // include seq and country.
        Country country = new Country();
        country.index = cursor.getInt(cursor.getColumnIndex(Country.INDEX));
        country.countryName = cursor.getString(cursor.getColumnIndex(Country.COUNTRY_NAME));


        return country;
    }

    /**
     * 通过国家名查找
     */
    public Country findCountryByName(String name, SQLiteDatabase db) {
        // Exact match on the country column; returns the first such row or null, and leaves db
        // open like findCountryById.
        Country country = null;
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from " + Country.TABLENAME + " where " + Country.COUNTRY_NAME + "=?", new String[]{name});
                if (cursor.moveToFirst()) {
                    country = cursor2Obj(cursor);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return country;
    }
}
