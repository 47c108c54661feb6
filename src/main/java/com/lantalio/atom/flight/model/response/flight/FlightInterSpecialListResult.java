/*
 * International low-fare reply. data holds low-price, round-trip and one-way FlightInfo lists,
 * featured cities with pictures and prices, and a Filter of month, continent, city-tag and
 * category choices. FilterItem and FlightInfo declared here are their own nested types and differ
 * from the same-named top-level classes. Prices are ints, turned into text by getPrice.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * International low fares by destination, the featured cities and the filters.
 */
public class FlightInterSpecialListResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public FlightInterSpecialListData data;

    public static class FlightInterSpecialListData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public List<FlightInfo> lowPriceFlights;
        public List<FlightInfo> roundWayFlights;
        public List<FlightInfo> oneWayFlights;
        public List<FeaturedFlightInfo> featuredFlights;
        public Filter filter;
    }

    public static class Filter implements Serializable {
        private static final long serialVersionUID = 1L;
        public List<FilterItem> month;
        /**
         * continents is an ArrayList of Continent, while the other groups are Lists of the nested
         * FilterItem.
         */
        public ArrayList<Continent> continents;
        public List<FilterItem> cityTagList;
        public List<FilterItem> category;
    }

    /**
     * Differs from the top-level FilterItem: it has only a value, a name and a checked flag, and
     * no nested values.
     */
    public static class FilterItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String value;
        public String name;
        public boolean isChecked;
    }

    /**
     * Differs from the top-level FlightInfo: a route with go and back dates, labels, a memo, a
     * type code and an int price.
     */
    public static class FlightInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String depCity;
        public String arrCity;
        public String goDate;
        public String backDate;
        public String operationLable;
        public String lable;
        public String memo;
        public int type;
        public int price;

        /**
         * Returns the int price as text, for example 1280 becomes "1280"; a price missing from the
         * reply reads "0".
         */
        public String getPrice() {
            return String.valueOf(price);
        }
    }

    public static class FeaturedFlightInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String featuredCity;
        public String memo;
        public String featuredLable;
        public String pictureUrl;
        public int price;

        /**
         * Same as FlightInfo.getPrice: the int price as decimal text, "0" when absent.
         */
        public String getPrice() {
            return String.valueOf(price);
        }
    }

    /**
     * One continent choice with its own checked flag and the countries under it.
     */
    public static class Continent implements Serializable {
        private static final long serialVersionUID = 1L;
        public String continentType;
        public String continentValue;
        public String continentName;
        public ArrayList<Country> countryList;
        public boolean isChecked;

        /**
         * A country choice within a continent: search key, display name and value.
         */
        public static class Country implements Serializable {
            private static final long serialVersionUID = 1L;
            public String countrySearchKey;
            public String countryName;
            public String countryValue;
        }
    }
}
