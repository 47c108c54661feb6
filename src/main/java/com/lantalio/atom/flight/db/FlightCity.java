/*
 * A city row of the fcitys table: the string constants name its columns, and the public fields
 * hold one row, with country linking to a Country. Identity rests on seq alone, while natural
 * ordering uses jpy ignoring case, so two cities can sort as equal yet differ under equals.
 */
package com.lantalio.atom.flight.db;

import com.lantalio.atom.flight.model.SimpleCity;

import java.util.LinkedHashMap;

public class FlightCity implements Comparable<FlightCity> {
    public static final String TABLENAME = "fcitys";
    public static final String SEARCH_KEY = "searchKey";
    public static final String CNAME = "cname";
    public static final String ENAME = "ename";
    public static final String QPY = "qpy";
    public static final String JPY = "jpy";
    public static final String CODE = "code";
    public static final String RECS = "recs";
    public static final String INDEX = "seq";
    public static final String ISAP = "isap";
    public static final String AIRPORT = "airport";
    public static final String DIS = "dis";
    public static final String COUNTRY = "country";
    public static final int TYPE_DOMESTIC = 0;
    public static final int TYPE_INTERNATIONAL = 1;
    public String cname;
    public String ename;
    public String qpy;
    public String jpy;
    public String code;
    /**
     * LinkedHashMap keeps recs in insertion order.
     */
    public LinkedHashMap<String, String> recs = new LinkedHashMap<String, String>();
    public String searchKey;
    public double seq;
    public boolean isap;
    public String airport;
    public Country country;




    @Override
    public int compareTo(FlightCity another) {
        // jpy must be non-null on both cities.
        return jpy.compareToIgnoreCase(another.jpy);
    }



    /**
     * Builds a lightweight view from cname, jpy and searchKey only.
     */
    public SimpleCity getSimpleCity(){
        return new SimpleCity(cname, jpy, searchKey);
    }


    @Override
    public int hashCode() {
        int result;
        long temp;
        // Folds the 64 bits of seq into an int, as Double.hashCode does, so cities with the same
        // seq share a hash.
        temp = Double.doubleToLongBits(seq);
        result = (int) (temp ^ (temp >>> 32));
        return result;
    }



    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FlightCity other = (FlightCity) obj;
        // Only seq decides equality; names, code and country are ignored.
        if (seq != other.seq) {
            return false;
        }
        return true;
    }
}
