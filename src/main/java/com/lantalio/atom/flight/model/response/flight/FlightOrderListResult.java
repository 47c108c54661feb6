/*
 * Response model for the online order list. Each FlightOrder sums up one order: its dptinfo and
 * arrinfo flight lists, its price and converted price, and status and preauth texts whose colours
 * are ints.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 网络订单列表
 */
public class FlightOrderListResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public static class FlightOrder implements Serializable {
        private static final long serialVersionUID = 1L;
        public String flightType;
        public String flightTypeDesc;
        public ArrayList<OrderFlightInfo> dptinfo;
        public ArrayList<OrderFlightInfo> arrinfo;
        public String moneyTypeView;
        public String orderPrice;
        public String convertPrice;
        public String orderStatusStr;
        /**
         * Colours are plain ints here, unlike the hex string that FlightStatusAttention builds.
         */
        public int orderStatusColor;
        public boolean isPreauth;
        public String preauthStatusStr;
        public int preauthStatusColor;
    }
}
