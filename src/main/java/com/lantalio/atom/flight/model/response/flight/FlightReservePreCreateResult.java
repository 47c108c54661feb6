/*
 * Response model for the create-alert screen: int stop and interStop values, notice methods,
 * takeoff windows, a trend switch, a booking scheme and auto ticketing. Remaind and AutoTicket are
 * declared here and reused by FlightReserveEditUIResult.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新增降价提醒页面数据
 */
public class FlightReservePreCreateResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public FlightReservePreCreateData data;

    public static class FlightReservePreCreateData implements BaseData {
        private static final long serialVersionUID = 1L;
        public int stop;
        public int interStop;
        public ArrayList<Remaind> remaindList;
        public ArrayList<TakeOffTime> takeOffTimeList;
        public boolean trendSwitch;
        public String bookingScheme;
        public AutoTicket autoTicket;
    }

    /** 提醒方式，type 4 为短信提醒 */
    public static class Remaind implements Serializable {
        private static final long serialVersionUID = 1L;
        public int type;
        public String desc;
        public boolean selected;
        /**
         * Kept per notice method rather than once for the whole screen.
         */
        public String phoneNum;
    }

    /**
     * Title and on/off state of the automatic ticketing option.
     */
    public static class AutoTicket implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public boolean switchStatus;
    }
}
