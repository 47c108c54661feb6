/*
 * Maintains the fcitys city table and its recs alias table. Rows in the two tables are linked by a
 * floating-point seq, which also sets the order of the cities. insertAll loads a full list.
 * batchDealUpdateData applies create, update and delete actions whose seq is a position in that
 * order, and converts each position into a stored seq using the sorted list from getAllIndexs.
 * Both write paths first pass their data to CountryUpdateDBDao.dealFlightDatas and store only a
 * country index per city. Reads rebuild FlightCity objects together with their aliases and
 * country. handleMsg receives a status code at each stage and does nothing here.
 */
package com.lantalio.atom.flight.db.update;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantalio.atom.flight.db.Country;
import com.lantalio.atom.flight.db.FlightCity;
import com.lantalio.atom.flight.model.response.flight.FlightCitysUpdateResult;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 更新管理
 */
public class FlightCityUpdateDBDao {

    private static FlightCityUpdateDBDao instance;

    public static FlightCityUpdateDBDao getInstance() {
        if (instance == null) {
            synchronized (FlightCityUpdateDBDao.class) {
                if (instance == null) {
                    instance = new FlightCityUpdateDBDao();
                }
            }
        }
        return instance;
    }

    private FlightCityUpdateDBDao() {
    }

    /**
     * Returns false for a null or empty list. All cities are written in one transaction, so an
     * exception rolls every one of them back and returns false.
     */
    public boolean insertAll(List<FlightCity> list) {
        boolean isOK = false;
        if (list != null && !list.isEmpty()) {
            // Country
            CountryUpdateDBDao.getInstance().dealFlightDatas(list);
            SQLiteDatabase db = DBOpenUpdateHelper.getInstance().getWritableDatabase();
            if (db != null) {
                handleMsg(3003);
                db.beginTransaction();
                try {
                    for (int i = 0; i < list.size(); i++) {
                        FlightCity city = list.get(i);
                        insertFCity(db, city);
                    }
                    db.setTransactionSuccessful();
                    isOK = true;
                } catch (Exception e) {
                    isOK = false;
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                    db.close();
                }
            }
            // 3005 is reported whether the write succeeded, failed, or the database could not be
            // opened.
            handleMsg(3005);
        }
        return isOK;
    }

    /**
     * Writes the aliases under the city's seq, then the city row. There is no transaction here;
     * callers wrap this in their own.
     */
    protected void insertFCity(SQLiteDatabase db, FlightCity city) {
        Iterator<Map.Entry<String, String>> iten = city.recs.entrySet().iterator();
        while (iten.hasNext()) {
            db.insert("recs", null, getRecsContentValues(city.seq, iten.next()));
        }
        db.insert("fcitys", null, getContentValues(city));
    }

    /**
     * ver is the incoming table version. If it already equals the stored fv version, the batch is
     * skipped and reported as successful. Otherwise every action and the version bump run in a
     * single transaction.
     */
    public boolean batchDealUpdateData(ArrayList<FlightCitysUpdateResult.FUCity> fuCitys, int ver) {
        boolean isOK = false;
        if (!ArrayUtils.isEmpty(fuCitys)) {
            QLog.e("DBUpdate", "batchDealUpdateData flight citys", new Object[0]);
            if (getTableVersion() == ver) {
                QLog.e("DBUpdate", "getTableVersion() == ver", new Object[0]);
                isOK = true;
            } else {
                // Country
                CountryUpdateDBDao.getInstance().dealFlightDatas(fuCitys);

                SQLiteDatabase db = DBOpenUpdateHelper.getInstance().getWritableDatabase();
                if (db != null) {
                    handleMsg(3009);
                    db.beginTransaction();
                    try {
                        // Stored seq values in ascending order, so list position n is the n-th
                        // city. The list is updated after every action, so later entries in the
                        // batch see positions as they stand at that point.
                        ArrayList<Double> indexs = getAllIndexs(db);
                        for (FlightCitysUpdateResult.FUCity fuCity : fuCitys) {
                            FlightCity city = fuCity.transformData();
                            if ("c".equalsIgnoreCase(fuCity.action)) { // 添加
                                // Empty table: the requested position is used directly as the seq.
                                if (indexs.size() == 0) {
                                    city.seq = fuCity.seq;
                                } else {
                                    if (fuCity.seq == 0) { // 添加在第一条数据之前
                                        double first = indexs.get(0);
                                        // For example, a first seq of 1.0 gives the new city 0.0.
                                        city.seq = first - 1;

                                    } else if (fuCity.seq >= indexs.size()) { // 添加在最后一条数据之后
                                        double last = indexs.get(indexs.size() - 1);
                                        // For example, a last seq of 7.0 gives 8.0.
                                        city.seq = last + 1;

                                    } else { // 取indexs.get(fuCity.seq - 1)与indexs.get(fuCity.seq)的中间值得到seq
                                        double pre = indexs.get(fuCity.seq - 1);
                                        double next = indexs.get(fuCity.seq);
                                        // When the neighbours are too close to split, every seq
                                        // above pre is raised by 1 in both tables and in indexs.
                                        // Example: pre 3.0 and next 3.000001 differ by less than
                                        // the threshold, so next becomes 4.000001 and the new seq
                                        // is 3.5000005.
                                        if (next - pre < MINI_ACCURACY) {
                                            // A 对这条记录以后的所有记录执行 ”1走位“
                                            // 1表
                                            db.execSQL("update fcitys set seq=seq+1 where seq>?", new Object[]{pre});
                                            db.execSQL("update recs set seq=seq+1 where seq>?", new Object[]{pre});
                                            // 2本地
                                            for (int i = fuCity.seq; i < indexs.size(); i++) {
                                                indexs.set(i, indexs.get(i) + 1);
                                            }
                                            next = next + 1;
                                        }
                                        // Midpoint of the two neighbours; for example, pre 2.0 and
                                        // next 3.0 give 2.5.
                                        city.seq = pre / 2 + next / 2;
                                    }

                                }
                                // Inserting at the requested position, or at the end when the
                                // position is past it, keeps indexs sorted and in step with the
                                // table.
                                indexs.add(Math.min(fuCity.seq, indexs.size()), city.seq);
                                insertFCity(db, city);

                            } else if ("u".equalsIgnoreCase(fuCity.action)) { // 修改
                                // An update reuses the stored seq at that position, so the city
                                // keeps its place in the order.
                                city.seq = indexs.get(fuCity.seq);
                                updateFCity(db, city);
                            } else if ("d".equalsIgnoreCase(fuCity.action)) { // 删除
                                // remove(int) drops the entry at that position and returns its
                                // seq, which selects the rows to delete; later positions shift
                                // down by one.
                                city.seq = indexs.remove(fuCity.seq);
                                deleteFCity(city.seq, db);
                            }
                        }
                        // 更新版本号
                        db.execSQL("update version set value=? where name=?", new Object[]{ver, "fv"});
                        db.setTransactionSuccessful();
                        isOK = true;
                    } catch (Exception e) {
                        isOK = false;
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                        db.close();
                    }
                }
                // 3010 reports success and 3011 reports failure.
                handleMsg(isOK ? 3010 : 3011);
            }
        }
        return isOK;

    }

    /**
     * 获取表内里所有城市的序号
     */
    protected ArrayList<Double> getAllIndexs(SQLiteDatabase db) {
        // Read errors are only logged, so the caller may get an empty or partial list.
        ArrayList<Double> indexs = new ArrayList<Double>();

        String sql = "select seq from fcitys order by seq asc";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            while (cursor != null && cursor.moveToNext()) {
                indexs.add(cursor.getDouble(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return indexs;
    }

    /**
     * Smallest gap between neighbouring seq values that may still be split at the midpoint; a
     * smaller gap triggers the renumbering branch.
     */
    private static final double MINI_ACCURACY = 1.9073486328125e-06;

    /**
     * Matches on the exact seq value, passed as its decimal string. Reports 3006 on open, 3007
     * after the lookup and 3008 on an error. checkClose works as in the other readers.
     */
    public FlightCity findById(double flightId, boolean checkClose) {
        FlightCity city = null;
        SQLiteDatabase db = DBOpenUpdateHelper.getInstance().getReadableDatabase();
        if (db != null) {
            handleMsg(3006);
            Cursor cursor = null;
            Cursor cursor1 = null;
            try {
                cursor = db.rawQuery("select * from fcitys where seq=?", new String[]{String.valueOf(flightId)});
                if (cursor.moveToFirst()) {
                    city = cursor2Obj(cursor);
                    if (!city.isap) {// 不是机场的则需要去读取表中的别名
                        // Aliases are matched by the city's seq and stored as cname mapped to dis.
                        cursor1 = db.rawQuery("select * from recs where seq=?", new String[]{String.valueOf(city.seq)});
                        while (cursor1.moveToNext()) {
                            city.recs.put(cursor1.getString(cursor1.getColumnIndex("cname")), cursor1.getString(cursor1
                                    .getColumnIndex("dis")));
                        }
                        cursor1.close();
                    }

                    // city.country这里是取id，需要转成object
                    city.country = CountryUpdateDBDao.getInstance().findCountryById(city.country.index, db);
                }

                handleMsg(3007);
            } catch (Exception ex) {
                ex.printStackTrace();
                handleMsg(3008);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (checkClose) {
                    db.close();
                }
            }
        }
        return city;
    }

    /**
     * The fcitys row is matched by seq, so an update never changes a city's position.
     */
    protected void updateFCity(SQLiteDatabase db, FlightCity city) {
        // 先删除以前的recs记录之后，再添加recs
        db.execSQL("delete from recs where seq=?", new String[]{String.valueOf(city
                .seq)});
        Iterator<Map.Entry<String, String>> iten = city.recs.entrySet().iterator();
        while (iten.hasNext()) {
            db.insert("recs", null, getRecsContentValues(city.seq, iten.next()));
        }
        // 再更新
        ContentValues vas = getContentValues(city);
        db.update("fcitys", vas, "seq=?", new String[]{String.valueOf(city.seq)});
    }

    /**
     * Removes the city and all of its aliases; seq is bound as its decimal string.
     */
    protected void deleteFCity(double seq, SQLiteDatabase db) {
        db.execSQL("delete from fcitys where seq=?", new Object[]{String.valueOf(seq)});
        db.execSQL("delete from recs where seq=?", new Object[]{String.valueOf(seq)});
    }

    /**
     * Closes the database after counting, whatever the outcome.
     */
    public int getCount() {
        int count = 0;
        SQLiteDatabase db = DBOpenUpdateHelper.getInstance().getReadableDatabase();
        if (db != null) {
            handleMsg(3006);
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select count(*) from fcitys", null);
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                handleMsg(3008);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
        return count;
    }

    /**
     * isGn true counts cities whose country index equals that of the country named 中国; false
     * counts all others. If that country is not found, the method returns 0 without running a
     * query.
     */
    public int getCount(boolean isGn) {
        int count = 0;
        SQLiteDatabase db = DBOpenUpdateHelper.getInstance().getReadableDatabase();
        if (db != null) {
            handleMsg(3006);
            Country country = CountryUpdateDBDao.getInstance().findCountryByName("中国", db);
            if (country == null) {
                db.close();
                return count;
            }
            String sql;
            if (isGn) {
                sql = "select count(*) from fcitys where country=?";
            } else {
                sql = "select count(*) from fcitys where country<>?";
            }
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, new String[]{String.valueOf(country.index)});
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                handleMsg(3008);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
        return count;
    }

    /**
     * Returns the second column of the fv version row, or 0 when the row is missing or the read
     * fails. It opens and closes its own handle, which batchDealUpdateData relies on by calling it
     * before opening the write handle.
     */
    public int getTableVersion() {
        int tableVersion = 0;
        SQLiteDatabase db = DBOpenUpdateHelper.getInstance().getReadableDatabase();
        if (db != null) {
            handleMsg(3006);
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from version where name=?", new String[]{"fv"});
                if (cursor.moveToFirst()) {
                    tableVersion = cursor.getInt(1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                handleMsg(3008);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
        return tableVersion;
    }



    /**
     * Status hook that does nothing here; subclasses may override it.
     */
    protected void handleMsg(int status) {
    }


    /**
     * Only the country's index is stored; the full Country object is not written.
     */
    public ContentValues getContentValues(FlightCity city) {
        ContentValues vas = new ContentValues();
        vas.put("seq", city.seq);
        vas.put("cname", city.cname);
        vas.put("ename", city.ename);
        vas.put("qpy", city.qpy);
        vas.put("jpy", city.jpy);
        vas.put("code", city.code);
        vas.put("isap", city.isap);
        vas.put("airport", city.airport);
        vas.put("country", city.country.index);
        vas.put("searchKey", city.searchKey);
        return vas;
    }

    public ContentValues getRecsContentValues(double seq, Map.Entry<String, String> entry) {
        ContentValues vas = new ContentValues();
        vas.put("seq", seq);
        vas.put("cname", entry.getKey());
        vas.put("dis", entry.getValue());
        return vas;
    }

    /**
     * Rebuilds the row only. country is a placeholder holding just the index, and recs is not
     * filled here; findById loads both.
     */
    public FlightCity cursor2Obj(Cursor cursor) {
        FlightCity city = new FlightCity();
        city.seq = cursor.getDouble(cursor.getColumnIndex("seq"));
        city.cname = cursor.getString(cursor.getColumnIndex("cname"));
        city.ename = cursor.getString(cursor.getColumnIndex("ename"));
        city.qpy = cursor.getString(cursor.getColumnIndex("qpy"));
        city.jpy = cursor.getString(cursor.getColumnIndex("jpy"));
        city.code = cursor.getString(cursor.getColumnIndex("code"));
        city.isap = cursor.getInt(cursor.getColumnIndex("isap")) == 1;
        city.airport = cursor.getString(cursor.getColumnIndex("airport"));
        city.country = new Country(cursor.getInt(cursor.getColumnIndex("country")), null);
        city.searchKey = cursor.getString(cursor.getColumnIndex("searchKey"));
        return city;
    }
}
