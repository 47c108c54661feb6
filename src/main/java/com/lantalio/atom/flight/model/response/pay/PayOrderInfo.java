/*
 * Serializable payment model: the total price, the orders it covers and flags for the payment.
 * Each OrderInfo can carry a multiway or roundway search key, so the search conditions stay with
 * the order, along with the flight lists of its first and second legs.
 */
package com.lantalio.atom.flight.model.response.pay;

import com.lantalio.atom.flight.model.response.flight.MultiwaySearchKey;
import com.lantalio.atom.flight.model.response.flight.RoundwaySearchKey;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The orders one payment covers.
 */
public class PayOrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String orderPrice;
    /**
     * One OrderInfo per order in this payment.
     */
    public ArrayList<OrderInfo> orderInfos;
    public boolean isJointPay;
    public boolean isApply;
    public boolean isUnConfirm;
    public int payOrderIndex;
    public int from;

    public static class OrderInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String orderNo;
        public int otaType;
        public String contactMob;
        public String domain;
        public String contactPrenum;
        /**
         * Both search key types are Serializable, which the order's own serialization needs.
         */
        public MultiwaySearchKey multiwaySearchKey;
        public RoundwaySearchKey roundwaySearchKey;
        public ArrayList<FlightBaseInfo> firstFlightInfos;
        public ArrayList<FlightBaseInfo> secondFlightInfos;
    }

    /**
     * Declares no fields here; it serves as the Serializable element type of both flight lists.
     */
    public static class FlightBaseInfo implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
