/*
 * Models the followed-flights list and turns flight status search rows into followed entries,
 * which compare by flight number and date alone. The existence check is handed to FlightUtils.
 */
package com.lantalio.atom.flight.model.response.flight;

import android.text.TextUtils;

import com.lantalio.atom.flight.utils.FlightUtils;
import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 关注航班列表（本地存储）
 */
public class FlightStatusAttentionListResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public FlightStatusAttentionListData data;

    public static boolean isExistInFlightStatusAttentions(FlightStatusAttention attention) {
        // The answer depends on the list the FlightUtils singleton holds.
        return FlightUtils.getInstance().isExistInAttentionList(attention);
    }

    public static class FlightStatusAttentionListData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public ArrayList<FlightStatusAttention> attentionList;
    }

    public static class FlightStatusAttention implements Serializable {
        private static final long serialVersionUID = 1L;
        public String logo;
        public String shortName;
        public String flightNo;
        public String depAirport;
        public String depTerminal;
        public String arrAirport;
        public String arrTerminal;
        public String date;
        public String depTimePlan;
        public String arrTimePlan;
        public String flightStatusColor;
        public String flightStatus;

        public FlightStatusAttention() {
        }

        /**
         * Copies display fields only. date and yesterdayFlight are not carried over, so the
         * entry's date stays null, and equals and hashCode use that null until a caller sets it.
         */
        public FlightStatusAttention(FlightStatusListResult.FlightStatusInfo info) {
            logo = info.carrier;
            shortName = info.cshortname;
            flightNo = info.fcode;
            depAirport = info.dname;
            depTerminal = info.dterm;
            arrAirport = info.aname;
            arrTerminal = info.aterm;
            depTimePlan = info.dptime;
            arrTimePlan = info.aptime;
            flightStatus = info.status;
            // Keeps the low 24 bits as six upper-case hex digits, dropping any alpha: 0xFF3366CC
            // gives "#3366CC" and 255 gives "#0000FF".
            flightStatusColor = String.format("#%06X", 0xFFFFFF & info.flightStatusColorCode);
        }

        /** the same flight on the same day */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof FlightStatusAttention)) {
                return false;
            }
            FlightStatusAttention other = (FlightStatusAttention) o;
            // Two nulls count as equal here.
            return TextUtils.equals(flightNo, other.flightNo) && TextUtils.equals(date, other.date);
        }

        @Override
        public int hashCode() {
            // Built from the same fields as equals; the bar keeps "AB1"+"23" apart from
            // "AB12"+"3".
            return (flightNo + "|" + date).hashCode();
        }
    }
}
