/*
 * Keeps the country table of the temporary update database in step with incoming city data. Each
 * dealFlightDatas and dealHotelDatas overload loads the stored countries and gives every city its
 * country's index. A country not yet stored is appended and takes its list position as its index.
 * Only that appended tail is then passed to dealBatchDatas, which inserts it in one transaction.
 * The indices are written back onto the city objects, and the find methods run on a connection the
 * caller supplies and leave it open.
 */
package com.lantalio.atom.flight.db.update;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantalio.atom.flight.db.Country;
import com.lantalio.atom.flight.db.FlightCity;
import com.lantalio.atom.flight.db.HotelCity;
import com.lantalio.atom.flight.model.response.flight.FlightCitysUpdateResult;
import com.lantalio.atom.flight.model.response.flight.HotelCitysUpdateResult;

import java.util.ArrayList;
import java.util.List;

public class CountryUpdateDBDao
{

    /**
     * Lazily created shared instance.
     */
    private static CountryUpdateDBDao instance;

    private CountryUpdateDBDao()
    {
    }

    /**
     * Double-checked locking, so concurrent first calls still yield one instance.
     */
    public static CountryUpdateDBDao getInstance()
    {
        if (instance == null)
        {
            synchronized (CountryUpdateDBDao.class)
            {
                if (instance == null)
                {
                    instance = new CountryUpdateDBDao();
                }
            }
        }
        return instance;
    }

    /**
     * 处理差量更新的国家集合
     * @param citys
     * @return
     */
    public boolean dealFlightDatas(List<FlightCity> citys)
    {
        boolean isOK = false;
        if (citys == null)
        {
            return isOK;
        }
        // 查询主数据中的所有国家
        ArrayList<Country> countrys = getAllCountrys();
        if (countrys == null)
        {
            countrys = new ArrayList<Country>();
        }
        // 记录主数据的国家数
        int oldSize = countrys.size();
        // oldSize marks where the stored countries end; every country appended below sits at that
        // position or later.
        for (FlightCity item : citys)
        {
            if (item == null || item.country == null)
            {
                continue;
            }
            // 循环判断新城市实体中的国家是否全部都在主数据库中
            int j = countrys.indexOf(item.country);
            // 不存在，则新增，存在则为该国家设置已有的序号
            if (j > -1)
            {
                // Matching goes through indexOf and therefore Country.equals. A known country
                // reuses the index it was stored with.
                item.country.index = countrys.get(j).index;
            } else
            {
                // A new country takes the current list size as its index. Appending it means later
                // cities with the same country find it. For example, with 5 stored countries the
                // first new one gets 5 and the next distinct one gets 6.
                item.country.index = countrys.size();
                countrys.add(item.country);
            }
        }
        // 判断是否有新的国家(不在主数据库中的国家，也即新增的国家列表)
        if (countrys.size() == oldSize)
        {
            // No new country means nothing to write, and that counts as success.
            isOK = true;
        } else
        {
            // 将新的国家入库
            isOK = dealBatchDatas(oldSize, countrys);
        }
        return isOK;
    }
    
    /**
     * 处理差量更新的国家集合
     * @param citys
     * @return
     */
    public boolean dealFlightDatas(ArrayList<FlightCitysUpdateResult.FUCity> citys)
    {
        boolean isOK = false;
        if (citys == null)
        {
            return isOK;
        }
        // 查询主数据中的所有国家
        ArrayList<Country> countrys = getAllCountrys();
        if (countrys == null)
        {
            countrys = new ArrayList<Country>();
        }
        Country country = null;
        // 记录主数据的国家数
        int oldSize = countrys.size();
        for (FlightCitysUpdateResult.FUCity item : citys)
        {
            // Cities whose action is d, in any case, are skipped, as are cities without a country.
            // They neither add a country nor receive an index.
            if (item == null || item.country == null || "d".equalsIgnoreCase(item.action))
            {
                continue;
            }
            // A Country is built from 0 and the city's country text for the lookup. The index goes
            // into item.countryIndex, and this new object is the one stored when the country is
            // unseen.
            country = new Country(0,item.country);
            // 循环判断新城市实体中的国家是否全部都在主数据库中
            int j = countrys.indexOf(country);
            // 不存在，则新增，存在则为该国家设置已有的序号
            if (j > -1)
            {
                item.countryIndex = countrys.get(j).index;
            } else
            {
                item.countryIndex = countrys.size();
                countrys.add(country);
            }
        }
        // 判断是否有新的国家(不在主数据库中的国家，也即新增的国家列表)
        if (countrys.size() == oldSize)
        {
            isOK = true;
        } else
        {
            // 将新的国家入库
            isOK = dealBatchDatas(oldSize, countrys);
        }
        return isOK;
    }

    /**
     * 处理差量更新的国家集合
     * @param citys
     * @return
     */
    public boolean dealHotelDatas(List<HotelCity> citys)
    {
        boolean isOK = false;
        if (citys == null)
        {
            return isOK;
        }
        // 查询主数据中的所有国家
        ArrayList<Country> countrys = getAllCountrys();
        if (countrys == null)
        {
            countrys = new ArrayList<Country>();
        }
        // 记录主数据的国家数
        int oldSize = countrys.size();
        // Same flow as the List<FlightCity> overload, setting the index on each hotel city's own
        // Country object, so cities sharing a country get the same index.
        for (HotelCity item : citys)
        {
            if (item == null || item.country == null)
            {
                continue;
            }
            // 循环判断新城市实体中的国家是否全部都在主数据库中
            int j = countrys.indexOf(item.country);
            // 不存在，则新增，存在则为该国家设置已有的序号
            if (j > -1)
            {
                item.country.index = countrys.get(j).index;
            } else
            {
                item.country.index = countrys.size();
                countrys.add(item.country);
            }
        }
        // 判断是否有新的国家(不在主数据库中的国家，也即新增的国家列表)
        if (countrys.size() == oldSize)
        {
            isOK = true;
        } else
        {
            // 将新的国家入库
            isOK = dealBatchDatas(oldSize, countrys);
        }
        return isOK;
    }
    
    /**
     * 处理差量更新的国家集合
     * @param citys
     * @return
     */
    public boolean dealHotelDatas(ArrayList<HotelCitysUpdateResult.HUCity> citys)
    {
        boolean isOK = false;
        if (citys == null)
        {
            return isOK;
        }
        // 查询主数据中的所有国家
        ArrayList<Country> countrys = getAllCountrys();
        if (countrys == null)
        {
            countrys = new ArrayList<Country>();
        }
        Country country = null;
        // 记录主数据的国家数
        int oldSize = countrys.size();
        for (HotelCitysUpdateResult.HUCity item : citys)
        {
            // Uses countryzh as the country text and writes the result into countryId. Entries
            // with action d are skipped as in the flight overload.
            if (item == null || item.countryzh == null || "d".equalsIgnoreCase(item.action))
            {
                continue;
            }
            country = new Country(0,item.countryzh);
            // 循环判断新城市实体中的国家是否全部都在主数据库中
            int j = countrys.indexOf(country);
            // 不存在，则新增，存在则为该国家设置已有的序号
            if (j > -1)
            {
                item.countryId = countrys.get(j).index;
            } else
            {
                item.countryId = countrys.size();
                countrys.add(country);
            }
        }
        // 判断是否有新的国家(不在主数据库中的国家，也即新增的国家列表)
        if (countrys.size() == oldSize)
        {
            isOK = true;
        } else
        {
            // 将新的国家入库
            isOK = dealBatchDatas(oldSize, countrys);
        }
        return isOK;
    }

    /**
     * Writes every country in the list, giving them seq 0, 1, 2 and so on by list position.
     */
    public boolean dealBatchDatas(List<Country> countrys)
    {
        return dealBatchDatas(0, countrys);
    }

    /**
     * 插入新增数据
     * @param startIndex 起始位置（旧数据）
     * @param countrys 所有数据(老的+新增的)
     * @return
     */
    public boolean dealBatchDatas(int startIndex, List<Country> countrys)
    {
        boolean isOK = false;
        if (countrys == null)
        {
            return isOK;
        }
        // Writes to the update database, not the main one, and closes it when done.
        SQLiteDatabase db = DBOpenUpdateHelper.getInstance().getWritableDatabase();
        if (db.isOpen())
        {
            db.beginTransaction();
            try
            {
                Country country = null;
                // Only positions from startIndex onward are written, with seq equal to the list
                // position. That matches the index the deal methods gave each new country; for
                // example, startIndex 5 and size 7 insert seq 5 and 6.
                for (int i = startIndex; i < countrys.size(); i++)
                {
                    country = countrys.get(i);
                    ContentValues vas = new ContentValues();
                    vas.put("seq", i);
                    vas.put("country", country.countryName);
                    db.insert("country", null, vas);
                }
                // All inserts commit together. An exception leaves the transaction unmarked, so
                // endTransaction rolls every insert back and false is returned.
                db.setTransactionSuccessful();
                isOK = true;
            } catch (Exception e)
            {
                e.printStackTrace();
                isOK = false;
            } finally
            {
                db.endTransaction();
                db.close();
            }
        }
        return isOK;
    }

    /**
     * 获取所有国家数据
     * @return
     */
    private ArrayList<Country> getAllCountrys()
    {
        SQLiteDatabase db = DBOpenUpdateHelper.getInstance().getReadableDatabase();
        // Maps every row of the country table through cursor2Obj. After a failure the list holds
        // whatever was read before the error, possibly nothing.
        ArrayList<Country> citys = new ArrayList<Country>();
        if (db != null)
        {
            Cursor cursor = null;
            try
            {
                String sql = "select * from country";
                cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext())
                {
                    citys.add(cursor2Obj(cursor));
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
        return citys;
    }

    /**
     * Looks up by seq on the caller's connection and does not close it. Only the first row is
     * used, and null is returned when no row matches or the query throws.
     */
    public Country findCountryById(int id, SQLiteDatabase db)
    {
        Country country = null;
        if (db != null)
        {
            Cursor cursor = null;
            try
            {
                cursor = db.rawQuery("select * from country where seq=?", new String[]
                        {
                        String.valueOf(id)
                        });
                if (cursor.moveToFirst())
                {
                    country = cursor2Obj(cursor);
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
            }
        }
        return country;
    }

    /**
     * Reads seq into index and country into countryName by column name. The cursor must already be
     * on a row.
     */
    public Country cursor2Obj(Cursor cursor)
    {
        Country country = new Country();
        country.index = cursor.getInt(cursor.getColumnIndex("seq"));
        country.countryName = cursor.getString(cursor.getColumnIndex("country"));
        return country;
    }

    /**
     * Exact text match on the country column, with the same connection ownership and null result
     * as findCountryById.
     */
    public Country findCountryByName(String name, SQLiteDatabase db)
    {
        Country country = null;
        if (db != null)
        {
            Cursor cursor = null;
            try
            {
                cursor = db.rawQuery("select * from country where country=?", new String[]
                        {
                        name
                        });
                if (cursor.moveToFirst())
                {
                    country = cursor2Obj(cursor);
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
            }
        }
        return country;
    }

}
