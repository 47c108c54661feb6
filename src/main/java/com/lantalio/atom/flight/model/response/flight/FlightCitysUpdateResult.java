/*
 * Delta update for the local city table. data holds an int version and a list of FUCity entries,
 * each with an action, a position and the city's fields. transformData turns one entry into a db
 * FlightCity with its Country, and the caller then applies the entry's action to the table.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.atom.flight.db.Country;
import com.lantalio.atom.flight.db.FlightCity;
import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * City table changes since a version: action "c" add, "u" change, "d" remove at list position seq.
 */
public class FlightCitysUpdateResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public FlightCitysUpdateData data;

    public static class FlightCitysUpdateData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public int ver;
        public ArrayList<FUCity> citys;
    }

    public static class FUCity implements Serializable {
        private static final long serialVersionUID = 1L;
        public String action;
        public int seq;
        public String country;
        public int countryIndex;
        public String cname;
        public String ename;
        public String qpy;
        public String jpy;
        public String code;
        public boolean isap;
        public String airport;
        public String searchKey;
        public LinkedHashMap<String, String> recs;

        /**
         * Copies names, pinyin, code, airport flag and name and search key into a new FlightCity,
         * then builds its Country from countryIndex and country. action and seq are not copied, so
         * the caller must apply them.
         */
        public FlightCity transformData() {
            FlightCity city = new FlightCity();
            city.cname = cname;
            city.ename = ename;
            city.qpy = qpy;
            city.jpy = jpy;
            city.code = code;
            city.isap = isap;
            city.airport = airport;
            city.searchKey = searchKey;
            city.country = new Country(countryIndex, country);
            // A null recs leaves the city's map untouched; the putAll relies on new FlightCity()
            // giving a non-null recs map.
            if (recs != null) {
                city.recs.putAll(recs);
            }
            return city;
        }
    }
}
