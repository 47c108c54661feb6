/*
 * Adds no payload field to the base reply; the nested FlightAirportBusItem describes one airport
 * bus line: start, end, service hours and price.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * 机场交通：机场巴士线路
 */
public class FlightAirportTrafficListResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public static class FlightAirportBusItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String start;
        public String end;
        /**
         * First and last times are kept as plain strings, not parsed times.
         */
        public String firsttime;
        public String lasttime;
        public String price;
    }
}
