/*
 * Holds locally saved orders in the current layout as a serializable list of NewLocalOrderInfo.
 * Compared with FlightLocalOrderInfo, each order keeps its flights as go and back lists of
 * OrderFlightInfo, and it adds raw price, currency code and money-type fields.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The locally kept orders (current format).
 */
public class FlightNewLocalOrderInfoList implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<NewLocalOrderInfo> orders;

    public static class NewLocalOrderInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String orderNo;
        public String orderPrice;
        public String allRawPrice;
        public String currencyCode;
        public String moneyTypeView;
        public String orderTime;
        public String orderAgent;
        public String phone;
        public String domain;
        public String wrapperId;
        public String contact;
        public String contactPrenum;
        public int otaType;
        public int flightType;
        public ArrayList<OrderFlightInfo> goOrderDetailList;
        public ArrayList<OrderFlightInfo> backOrderDetailList;
        /**
         * Flat single-value go/back strings kept beside the lists, parallel to the goAirport and
         * goFlightNo style fields of FlightLocalOrderInfo.
         */
        public String localOldGoCity;
        public String localOldBackCity;
        public String localOldGoDate;
        public String localOldBackDate;
        public String localOldGoAirPort;
        public String localOldBackAirPort;
        public String localOldGoFlightNo;
        public String localOldBackFlightNo;
    }
}
