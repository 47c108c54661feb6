/*
 * Response model for a price-drop alert's detail: the alert's cities, date range, int budget,
 * subscription type and trip type, plus the flights found for it.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 降价提醒详情：提醒条件与监控到的航班
 */
public class FlightReserveDetailResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public FlightReserveDetailData data;

    public static class FlightReserveDetailData implements BaseData {
        private static final long serialVersionUID = 1L;
        public String depCity;
        public String arrCity;
        public String beginDate;
        public String endDate;
        public int budget;
        public int subscribeType;
        public int tripType;
        public ArrayList<FlightReserveDetailList> flightList;
    }

    /**
     * One found flight. The ret-prefixed fields describe a second leg, and prices come as strings,
     * with and without tax, next to a discount.
     */
    public static class FlightReserveDetailList implements Serializable {
        private static final long serialVersionUID = 1L;
        public String depDate;
        public String depTime;
        public String flightNo;
        public String retDate;
        public String retDepTime;
        public String retFlightNo;
        public String price;
        public String priceWithTax;
        public String discount;
    }
}
