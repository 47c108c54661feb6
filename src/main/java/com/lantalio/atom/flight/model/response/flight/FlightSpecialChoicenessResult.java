/*
 * Response model for low fares on one city pair, split into round-trip and one-way FlightInfo
 * lists, each with dates, a memo and an int price.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * Low fares between two cities, round trip and one way.
 */
public class FlightSpecialChoicenessResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public FlightSpecialChoicenessData data;

    public static class FlightSpecialChoicenessData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public List<FlightInfo> roundWayFlights;
        public List<FlightInfo> oneWayFlights;
    }

    public static class FlightInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String goDate;
        public String backDate;
        public String memo;
        public int price;

        /**
         * Returns the int price as plain decimal text with no currency or grouping; for example,
         * 860 gives "860".
         */
        public String getPrice() {
            return String.valueOf(price);
        }
    }
}
