/*
 * Hot-city reply: data holds one version number and six SimpleCity lists, one for each of flight
 * domestic and international departure and arrival and hotel domestic and international.
 */
package com.lantalio.atom.flight.model.response;

import com.lantalio.atom.flight.model.SimpleCity;
import com.lantalio.patch.model.response.BaseResult;

import java.util.List;

/**
 * Hot cities per list (flight domestic/international, departure/arrival, hotel) and their version.
 */
public class HotCitysResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public HotCitysData data;

    public static class HotCitysData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        /**
         * One version number for all six lists, not one per list.
         */
        public int ver;
        public List<SimpleCity> fCityd;
        public List<SimpleCity> fCitydArrive;
        public List<SimpleCity> fCityi;
        public List<SimpleCity> fCityiArrive;
        public List<SimpleCity> hCityd;
        public List<SimpleCity> hCityi;
    }
}
