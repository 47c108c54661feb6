/*
 * Holds one price-drop alert for its edit screen: ids, cities, dates, budget, trip length, stops
 * and takeoff windows for each direction. Notice methods and auto ticketing reuse the Remaind and
 * AutoTicket types of FlightReservePreCreateResult, so the create and edit screens share those
 * shapes.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.util.ArrayList;

/**
 * 一条降价提醒（编辑页数据，也是新增/编辑提交的结果）
 */
public class FlightReserveEditUIResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public FlightReserveEditUIData data;

    public static class FlightReserveEditUIData implements BaseData {
        private static final long serialVersionUID = 1L;
        public String id;
        public String subscribeId;
        public String depCity;
        public String arrCity;
        public String beginDate;
        public String endDate;
        public int budget;
        public int travelDays;
        public int tripType;
        public int stop;
        public ArrayList<TakeOffTime> takeOffTimeList;
        public ArrayList<TakeOffTime> retTakeOffTimeList;
        public ArrayList<FlightReservePreCreateResult.Remaind> remaindList;
        public boolean trendSwitch;
        public String bookingScheme;
        public FlightReservePreCreateResult.AutoTicket autoTicket;
    }
}
