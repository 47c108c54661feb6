/*
 * Reply model for the price trend. Its data repeats the query's cities, date range and trip type
 * next to the FlightTrend list, so a receiver can compare the reply with the conditions it asked
 * for.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.util.ArrayList;

/**
 * 降价提醒价格走势（回传查询条件）
 */
public class ReserveOrderPriceTrendResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public ReserveOrderPriceTrendData data;

    public static class ReserveOrderPriceTrendData implements BaseData {
        private static final long serialVersionUID = 1L;
        public String depCity;
        public String arrCity;
        public String beginDate;
        public String endDate;
        public int tripType;
        /**
         * The points to plot, each a date and price string.
         */
        public ArrayList<FlightTrend> trends;
    }
}
