/*
 * Response model for flight status search. Each FlightStatusInfo row holds carrier, flight,
 * airport, terminal and planned time strings, plus a status text, a yesterdayFlight flag and an
 * int status colour.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * 航班动态查询结果
 */
public class FlightStatusListResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public static class FlightStatusInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String carrier;
        public String cshortname;
        public String fcode;
        public String dname;
        public String dterm;
        public String aname;
        public String aterm;
        public boolean yesterdayFlight;
        public String dptime;
        public String aptime;
        public String status;
        /**
         * Turned into a "#RRGGBB" string when a FlightStatusAttention is built from this row.
         */
        public int flightStatusColorCode;
    }
}
