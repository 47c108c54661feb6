/*
 * Response model for domestic low fares: three ListFlightSpecial lists, int moreOneWay and
 * moreRoundWay values, and a filter whose type comes from FlightInterSpecialListResult.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.util.List;

/**
 * Domestic low fares: lowest, one-way and round-trip sections and the filters.
 */
public class FlightSpecialListResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public FlightSpecialListData data;

    public static class FlightSpecialListData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public List<ListFlightSpecial> lowPriceFlights;
        public List<ListFlightSpecial> flights;
        public List<ListFlightSpecial> roundWayFlights;
        public int moreOneWay;
        public int moreRoundWay;
        /**
         * The domestic list reuses the international list's Filter type.
         */
        public FlightInterSpecialListResult.Filter filter;
    }
}
