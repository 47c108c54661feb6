/*
 * Reads and clears the orders saved on the device in the older layout. The whole list is kept as
 * one JSON string under the TAG preference key. getLocalOrders parses that string, and
 * deleteAllLocalOrder overwrites it with an empty string. A move to the newer layout must
 * therefore read before it deletes.
 */
package com.lantalio.atom.flight.model.response.flight;

import android.text.TextUtils;

import com.lantalio.atom.flight.utils.FlightDataUtils;
import com.lantalio.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The locally kept orders in the old format, read once to move them to the current format.
 */
public class FlightLocalOrderInfoList implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Also serves as the preference key that holds the order list JSON.
     */
    public static final String TAG = "FlightLocalOrderInfoList";

    public ArrayList<FlightLocalOrderInfo> orders;

    public static FlightLocalOrderInfoList getLocalOrders() {
        String json = FlightDataUtils.getPreferences(TAG, "");
        // An empty or absent value gives null, not an empty list, so callers need a null check.
        return TextUtils.isEmpty(json) ? null : JsonUtils.parseObject(json, FlightLocalOrderInfoList.class);
    }

    public static void deleteAllLocalOrder() {
        FlightDataUtils.putPreferences(TAG, "");
    }

    public static class FlightLocalOrderInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String orderNo;
        public String orderPrice;
        public String orderTime;
        public String orderAgent;
        public String phone;
        public String domain;
        public String wrapperId;
        public String contact;
        public int otaType;
        public String contactPrenum;
        public boolean isRoundPackage;
        public int localOrderType;
        public String depCity;
        public String arrCity;
        public String deptDate;
        public String arriDate;
        public String goAirport;
        public String backAirport;
        public String goFlightNo;
        public String backFlightNo;
    }
}
