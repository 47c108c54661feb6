/*
 * Reads flight city data from the fcitys, recs and version tables through the readable database of
 * DBOpenHelper. Domestic and foreign cities are told apart by comparing each row's country index
 * with the index of the country found by the name "中国" through CountryDBDao. The queries that
 * depend on that split therefore return empty or zero when that country row is missing. Each query
 * method opens the database, runs its query, and closes its cursor in a finally block. It also
 * closes the database there, except in findById when needCloseDB is false. Errors are printed and
 * an empty, zero or partly filled result is returned, and cursor2Obj maps full rows that callers
 * then complete with country and recs.
 */
package com.lantalio.atom.flight.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lantalio.atom.flight.model.SimpleCity;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 功能描述：机票城市相关DB操作
 */
public class FlightCityDBDao {
    
    private static FlightCityDBDao instance;
    
    private FlightCityDBDao() { }
    
    /**
     * 获取实例（单例模式）
     * 
     * @return 返回实例
     */
    public static FlightCityDBDao getInstance() {
        // The null check is repeated inside the class lock so that a thread which waited on the
        // lock does not build a second instance; every data method is static and the instance
        // holds no state.
        if (instance == null) {
            synchronized (FlightCityDBDao.class) {
                if (instance == null) {
                    instance = new FlightCityDBDao();
                }
            }
        }
        return instance;
    }
   /**
    * Bit flags for the searchFlag argument of findByKey, combined with OR; for example
    * FLAG_MID_MATCH | FLAG_DOMESTIC = 3 searches domestic cities for the key anywhere in the
    * field.
    */
   public static final int FLAG_MID_MATCH = 0X01;//中间形式匹配
   public static final int FLAG_DOMESTIC = 0X02; //国内
   public static final int FLAG_FOREIGN = 0X04;//国外
   
    
    //获得所有/国内/国外城市
    public static List<SimpleCity> getAllSimpleCity(Boolean isGN){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<SimpleCity> citys = new ArrayList<SimpleCity>();
        db = DBOpenHelper.getInstance().getReadableDatabase();
        if(db==null){
            return citys;
        }
        // Looked up before the query in every case; with isGN null the result is not used, and
        // with isGN set a missing country gives an empty list.
        Country country = CountryDBDao.getInstance().findCountryByName("中国",db);
        if(isGN!=null&&country==null){
            return citys;
        }
        try {
            // Every branch keeps only rows whose isap is 1, ordered by seq; the domestic branch
            // keeps rows whose country equals the China index and the other branch keeps all the
            // rest.
            if(isGN == null){ //所有城市
                String sql = "select cname,jpy,searchKey from fcitys where isap=1 order by seq asc";
                cursor = db.rawQuery(sql,null);
            }else if(isGN){ //国内
                String sql = "select cname,jpy,searchKey from fcitys where country=? and isap=1 order by seq asc";
                cursor = db.rawQuery(sql,new String[]{String.valueOf(country.index)});
            }else{ //国际
                String sql = "select cname,jpy,searchKey from fcitys where country<>? and isap=1 order by seq asc";
                cursor = db.rawQuery(sql,new String[]{String.valueOf(country.index)});
            }

            while(cursor!=null&&cursor.moveToNext()){
                // Column positions follow the select list: cname, jpy, searchKey.
                SimpleCity sc = new SimpleCity(cursor.getString(0), cursor.getString(1),cursor.getString(2));
                citys.add(sc);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return citys;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return citys;
    }

    //获取指定城市实例
    public static FlightCity findById(double id,boolean needCloseDB){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        FlightCity obj = null;
        db = DBOpenHelper.getInstance().getReadableDatabase();
        if(db==null){
            return obj;
        }
        try {
            // The id is bound as the text of a double, so 12 becomes "12.0"; only the first
            // matching row is used and null is returned when none matches.
            cursor = db.rawQuery("select * from fcitys where seq=?",new String[]{String.valueOf(id)});
            if(cursor.moveToFirst()){
                obj = cursor2Obj(cursor);
                // Rows from recs are loaded only for entries whose isap is false; each row puts
                // cname to dis in obj.recs, so a repeated cname keeps the last dis read.
                if(!obj.isap) {
                    Cursor recordCursor = db.rawQuery("select * from recs where seq=?",new String[]{String.valueOf(obj.seq)});
                    while (recordCursor.moveToNext()) {
                        obj.recs.put(recordCursor.getString(recordCursor.getColumnIndex("cname")), recordCursor.getString(recordCursor.getColumnIndex("dis")));
                    }
                    recordCursor.close();
                }
                // cursor2Obj leaves only the country index, so the full Country is fetched here on
                // the same open database.
                obj.country = CountryDBDao.getInstance().findCountryById(obj.country.index,db);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return obj;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // With needCloseDB false the database is left open and the caller owns closing it.
            if(needCloseDB) {db.close();
            }
        }
        return obj;
    }
    //查找相关城市
    public static List<FlightCity> findByKey(String key, String field,int maxRow,int serarchFlag){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<FlightCity> citys = new ArrayList<FlightCity>();
        db = DBOpenHelper.getInstance().getReadableDatabase();
        if(db==null){
            return citys;
        }
        Country country = CountryDBDao.getInstance().findCountryByName("中国",db);
        if(country==null){
            return citys;
        }
        try {
            // The key is lowercased before matching, and field is placed into the SQL text as
            // given, so it must name a column of fcitys.
            key = key.toLowerCase();
            String s = "";
            // With the mid-match bit the pattern gets a leading %, so key "bj" becomes "%bj%" and
            // matches anywhere; without it the pattern is "bj%", a prefix match.
            if((FLAG_MID_MATCH&serarchFlag)!=0){
                s = "%";
            }

            // Both region bits search every country, and a single bit filters by equality or
            // inequality with the China index. With no region bit the cursor stays null and an
            // empty list is returned. The limit "0," + maxRow asks for at most maxRow distinct
            // rows from offset 0.
            if((serarchFlag&FLAG_DOMESTIC)!=0&&(serarchFlag&FLAG_FOREIGN)!=0) {
                cursor = db.query(true,"fcitys",null,field+" like ?",new String[]{s + key+"%"},null,null,"seq asc","0," + maxRow);
            }else if((serarchFlag&FLAG_DOMESTIC)!=0) {
                cursor = db.query(true, "fcitys", null, field +" like ? and country='"+ country.index + "'", new String[]{s + key+"%"}, null, null, "seq asc", "0," + maxRow);
            } else if((serarchFlag&FLAG_FOREIGN)!=0) {
                cursor = db.query(true, "fcitys", null, field +" like ? and country<>'"+country.index + "'", new String[]{s + key+"%"}, null, null, "seq asc", "0," + maxRow);
            }
            // Each match runs one extra query on recs and, unless only the domestic bit is set,
            // one Country lookup, so the work grows with maxRow.
            while(cursor!=null&&cursor.moveToNext()){
                FlightCity obj = cursor2Obj(cursor);
                //recs
                Cursor recordCursor = db.rawQuery("select * from recs where seq=?",new String[]{String.valueOf(obj.seq)});
                while (recordCursor.moveToNext()) {
                    obj.recs.put(recordCursor.getString(recordCursor.getColumnIndex("cname")), recordCursor.getString(recordCursor.getColumnIndex("dis")));
                }
                recordCursor.close();
                // When only the domestic bit is set, the China row already loaded is assigned.
                // Otherwise each row's country is looked up by its index.
                if((serarchFlag&FLAG_DOMESTIC)!=0&&(serarchFlag&FLAG_FOREIGN)==0) {
                    obj.country = country;
                }else{
                    obj.country = CountryDBDao.getInstance().findCountryById(obj.country.index,db);
                }
                citys.add(obj);
            }
        } catch (Exception e) {
            // An error stops the loop, and the cities collected before it are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return citys;
    }
    
    /**
     * Returns 1 when either name equals the cname or searchKey of a city outside China, else 0;
     * the limit "1" stops after the first row.
     */
    @Deprecated
    public static int getNationType(String name1,String name2) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        db = DBOpenHelper.getInstance().getReadableDatabase();
        // A missing database, or either name failing CheckUtils.isExist, gives 0 without running a
        // query.
        if(db==null||!CheckUtils.isExist(name1)||!CheckUtils.isExist(name2)){
            return 0;
        }
        Country country = CountryDBDao.getInstance().findCountryByName("中国",db);
        if(country==null){
            return 0;
        }
        QLog.i("cname");
        try {
            cursor = db.query(true,"fcitys",null,"(cname=? or cname=? or searchKey=? or searchKey=?) and country<>'"+country.index+"'",new String[]{name1,name2,name1,name2},null,null,null,"1");
            // Returning from inside try still runs the finally block, so cursor and database are
            // closed before the 1 reaches the caller.
            if(cursor.moveToFirst()){
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return 0;
    }
    
    //国际城市返回1，否则返回0
    public static int getNationType(String cityName) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        db = DBOpenHelper.getInstance().getReadableDatabase();
        if(db==null||!CheckUtils.isExist(cityName)){
            return 0;
        }
        Country country = CountryDBDao.getInstance().findCountryByName("中国",db);
        if(country==null){
            return 0;
        }
        try {
            // LIKE is used with no wildcards added, so cityName must match a whole cname or
            // searchKey under SQLite's LIKE case rules; a % or _ inside cityName still acts as a
            // wildcard.
            cursor = db.query(true,"fcitys",null,"(cname like ? or searchKey like ?) and country<>'"+country.index+"'",new String[]{cityName,cityName},null,null,null,null);
            if(cursor.moveToFirst()){
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return 0;
    }
    
    //获取指定国家城市
    public static List<SimpleCity> findByCountryName(String countryName){
        // Null is returned for an empty name or an unknown country. An empty list means the
        // country has no rows with isap 1, or the database was unavailable.
        if (TextUtils.isEmpty(countryName)) {
            return null;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<SimpleCity> citys = new ArrayList<SimpleCity>();
        db = DBOpenHelper.getInstance().getReadableDatabase();
        // This if guards only the try statement; with no database the method skips straight to
        // returning the empty list.
        if(db!=null)
        try {
            Country country = CountryDBDao.getInstance().findCountryByName(countryName,db);
            if(country==null){
                return null;
            }
            // The country index is concatenated into the selection unquoted; matching rows with
            // isap 1 are returned in seq order.
            cursor = db.query(true, "fcitys", new String[]{"cname", "jpy","searchKey"}, "country=" + country.index + " and isap=1", null, null, null, "seq asc", null);
            while(cursor.moveToNext()){
                SimpleCity city = new SimpleCity(cursor.getString(0),cursor.getString(1),cursor.getString(2));
                citys.add(city);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return citys;
    }
    
    public static int getCount(){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int count = 0;
        db = DBOpenHelper.getInstance().getReadableDatabase();
        if(db==null){
            return count;
        }
        try {
            // Counts every row of fcitys, whatever its isap value.
            cursor = db.rawQuery("select count(*) from fcitys",null);
            if(cursor.moveToFirst()){
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return count;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return count;
    }
    
    //true 国内, false 国际
    public static int getCount(boolean key){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int count = 0;
        db = DBOpenHelper.getInstance().getReadableDatabase();
        if(db==null){
            return count;
        }
        // This early return closes the database itself because it comes before the try whose
        // finally would close it.
        Country country = CountryDBDao.getInstance().findCountryByName("中国",db);
        if(country==null){
            db.close();
            return count;
        }
        try {
            // true counts rows with the China index and false all others; isap is not filtered, so
            // these counts can exceed the list sizes from getAllSimpleCity.
            if(key){
                cursor = db.rawQuery("select count(*) from fcitys where country=?",new String[]{String.valueOf(country.index)});
            }else{
                cursor = db.rawQuery("select count(*) from fcitys where country<>?",new String[]{String.valueOf(country.index)});
            }
            if(cursor!=null&&cursor.moveToFirst()){
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return count;
    }
    
    //机场库版本
    public static int getTableVersion(){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int version = 0;
        db = DBOpenHelper.getInstance().getReadableDatabase();
        if(db==null){
            return version;
        }
        try {
            String sql = "select * from version where name=?";
            // Takes the second column of the row named "fv" as the version; 0 is returned when the
            // row, the table or the database is missing.
            cursor = db.rawQuery(sql,new String[]{"fv"});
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
    
    //cursor转换为obj
    public static FlightCity  cursor2Obj(Cursor cursor){
        // Looks up each column by name, so the cursor must include every column read here, as the
        // select * queries in this class do.
        FlightCity fc = new FlightCity();
        fc.seq = cursor.getDouble(cursor.getColumnIndex("seq"));
        fc.cname = cursor.getString(cursor.getColumnIndex("cname"));
        fc.ename = cursor.getString(cursor.getColumnIndex("ename"));
        fc.qpy = cursor.getString(cursor.getColumnIndex("qpy"));
        fc.jpy = cursor.getString(cursor.getColumnIndex("jpy"));
        fc.code = cursor.getString(cursor.getColumnIndex("code"));
        // isap is true only for the stored value 1.
        fc.isap = cursor.getInt(cursor.getColumnIndex("isap")) == 1;
        fc.airport = cursor.getString(cursor.getColumnIndex("airport"));
        // Only the country index is filled and the name is left null, until callers such as
        // findById replace it with a full Country.
        fc.country = new Country(cursor.getInt(cursor.getColumnIndex("country")),null);
        fc.searchKey = cursor.getString(cursor.getColumnIndex("searchKey"));
        return fc;
    }

}
