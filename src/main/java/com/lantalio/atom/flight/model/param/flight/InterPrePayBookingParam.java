/*
 * Serializable request that groups pre-sale watch settings by key. subRequests maps each key to a
 * FiveTwo wrapper, and each wrapper holds one PreSaleInfo. A PreSaleInfo carries the route, date
 * range, budget, departure and return time windows, trip and subscription settings, and a phone
 * number.
 */
package com.lantalio.atom.flight.model.param.flight;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自动抢票预订参数（随 bookingScheme 发送）
 */
public class InterPrePayBookingParam implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Stays null unless a caller or decoder fills it, so readers must check it before iterating.
     */
    public HashMap<String, FiveTwo> subRequests;

    public static class FiveTwo implements Serializable {
        private static final long serialVersionUID = 1L;
        public PreSaleInfo preSaleInfo;
    }

    public static class PreSaleInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String depCity;
        public String arrCity;
        public String beginDate;
        public String endDate;
        public int budget;
        /**
         * Time windows are boxed Integer lists, so an element can itself be null.
         */
        public ArrayList<Integer> depTimeIntervals;
        public ArrayList<Integer> retTimeIntervals;
        public int tripType;
        public int travelDays;
        public int subscribeType;
        public String phone;
        public int nocType;
        public int atomId;
        public int stop;
    }
}
