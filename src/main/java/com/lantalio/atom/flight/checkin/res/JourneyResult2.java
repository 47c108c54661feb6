/*
 * Journey answer of the check-in services, passed between screens as a Serializable. TAG is the
 * simple class name, and it is the Bundle key that JourneyActivity2 both writes and reads. data
 * holds, all as strings, the passenger, flight, date and departure/arrival fields that page
 * prints.
 */
package com.lantalio.atom.flight.checkin.res;

import com.lantalio.patch.model.response.BaseResult;

/**
 * The journey the check-in services answer with.
 */
public class JourneyResult2 extends FlightLuaBaseResult {
    private static final long serialVersionUID = 1L;

    public static final String TAG = JourneyResult2.class.getSimpleName();

    public JourneyData data;

    public static class JourneyData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public String passengerName;
        public String flightNo;
        public String airline;
        public String depDate;
        public String depCity;
        public String arrCity;
        public String depAirport;
        public String arrAirport;
        public String depTime;
        public String arrTime;
    }
}
