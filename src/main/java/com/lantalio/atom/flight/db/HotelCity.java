/*
 * Holds one hotel city from the hcitys table, with column-name constants and matching fields side
 * by side. Sorting goes by jpy ignoring case, while equality and hashing use only seq.
 * getSimpleCity hands name, jpy and URL to code that works with SimpleCity.
 */
package com.lantalio.atom.flight.db;

import com.lantalio.atom.flight.model.SimpleCity;

/**
 * 基础数据-酒店城市实体
 */
public class HotelCity implements Comparable<HotelCity>
{
    /**
     * Column names for hcitys. INDEX maps to the seq column and CURL to curl.
     */
    public static final String TABLENAME = "hcitys";
    public static final String CNAME = "cname";
    public static final String JPY = "jpy";
    public static final String QPY = "qpy";
    public static final String ALIAS_JPY = "alias_jpy";
    public static final String ALIAS_QPY = "alias_qpy";
    public static final String ENAME = "ename";
    public static final String COUNTRY = "country";
    public static final String ALIAS = "alias";
    public static final String INDEX = "seq";
    public static final String CURL = "curl";
    
    public String cname;
    public String jpy;
    public String qpy;
    public String ename;
    public Country country;
    public String alias;
    public String alias_jpy;
    public String alias_qpy;
    public double seq;
    public String cUrl;
    
    @Override
    public int compareTo(HotelCity another)
    {
        // A null jpy on this object throws NullPointerException. Two cities with the same jpy
        // compare as 0 even when their seq values differ.
        return jpy.compareToIgnoreCase(another.jpy);
    }
    
    public SimpleCity getSimpleCity() {
        return new SimpleCity(cname,jpy,cUrl);
    }
    
    @Override
    public int hashCode()
    {
        long temp;
        // Folds the 64-bit pattern of seq into an int, the same way Double.hashCode does.
        temp = Double.doubleToLongBits(seq);
        return (int)(temp ^ (temp >>> 32));
    }
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        HotelCity other = (HotelCity)obj;
        // Only seq decides equality; names, country and URL are ignored.
        if (seq != other.seq)
            return false;
        return true;
    }  
}
