/*
 * Reply to a typed city word. data holds a list of nearby-named City entries and a CountryCities
 * block with a country's name and its own City list. A City gives a Chinese name and a display
 * name.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * Cities whose names are near a typed word, and the country the word names.
 */
public class FlightCityFaultTolerantResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public FlightCityFaultTolerantData data;

    public static class FlightCityFaultTolerantData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public List<City> cities;
        /**
         * Separate from the cities list above: a country's own name with its own list of cities.
         */
        public CountryCities country;
    }

    public static class CountryCities implements Serializable {
        private static final long serialVersionUID = 1L;
        public String nameZh;
        public List<City> cities;
    }

    public static class City implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Both names are kept; which one is shown is up to the caller.
         */
        public String nameZh;
        public String displayname;
    }
}
