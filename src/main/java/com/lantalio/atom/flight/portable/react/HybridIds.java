/*
 * Names the React Native bundle ids used by the flight module and looks up the installed version
 * of a bundle. Unlike the others, FLIGHT_INLAND_SEARCH_OTA is not final and starts null, so it
 * holds a value only after some code assigns it.
 */
package com.lantalio.atom.flight.portable.react;

import com.lantalio.react.QReactNative;

public class HybridIds {
    public static final String F_FLIGHT_FUWU_RN = "f_flight_fuwu_rn";
    public static final String FLIGHT_SEAT = "flight_seat_rn";
    public static final String FLIGHT_INTER_SEARCH_OTA = "f_flight_search_rn";
    public static final String INTER_ORDER_FILL = "flight_booking_rn";
    public static final String ORDER_DETAIL = "flight_orderdetail_rn";
    public static String FLIGHT_INLAND_SEARCH_OTA = null;
    public static final String MALL_REFUND = "flight_mall_refund_rn";
    public static final String TRAVEL_SERVICE = "route_service_rn";
    public static final String HOME_PAGE = "f_home_rn";
    public static final String HOME_PAGE_APP = "f_only_home_rn";
    public static final String FLIGHT_ReactBundle_Additional = "f_flight_additional_bundle_rn";
    public static final String FLIGHT_PRACTISE = "f_flight_practise";

    public static final String ANDROID_TAG = "_android";

    public static int getRNVersion(String id) {
        // The platform suffix is appended before the lookup, so "f_flight_search_rn" is queried as
        // "f_flight_search_rn_android".
        return QReactNative.getQPVersion(id + ANDROID_TAG);
    }
}
