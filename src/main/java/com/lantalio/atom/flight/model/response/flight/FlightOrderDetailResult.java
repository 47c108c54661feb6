/*
 * Models an order together with the pay data needed to pay it. The pay data sits two levels down:
 * the result's data holds the order, and the order's own data field holds a
 * FlightOrderDetailDataNew. isHasPayOrderInfo tests that nesting, and getFlightPayInfo copies the
 * price and order list found there into a PayOrderInfo.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.flight.model.response.pay.PayOrderInfo;
import com.lantalio.pay.data.response.TTSPrePayResult;
import com.lantalio.pay.data.response.core.PayInfo;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An order as the order submit and order detail services return it.
 */
public class FlightOrderDetailResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public FlightOrderDetailData data;

    /** True when the order's pay data names at least one order to pay. */
    public boolean isHasPayOrderInfo() {
        // Each null level stops the chain before the next one is read, so a missing order, missing
        // pay data or empty orderInfos all give false instead of throwing.
        return data != null && data.getData() != null && !ArrayUtils.isEmpty(data.getData().orderInfos);
    }

    public static class FlightOrderDetailData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String orderNo;
        public int otaType;
        public String domain;
        public String vendorName;
        public String orderPrice;
        public String orderTime;
        public String flightType;
        public String wrapperId;
        public String contactName;
        public String contactPrenum;
        public ContactPhone contactPhoneObj;
        public ArrayList<FlightDetail> dptinfo;
        public ArrayList<FlightDetail> arrinfo;
        public FlightOrderDetailDataNew data;
        /** set when the submit re-priced the offer at another price */
        public TTSPrePayResult.TTSPrePayData submitData;

        public FlightOrderDetailDataNew getData() {
            return data;
        }
    }

    public static class ContactPhone implements Serializable {
        private static final long serialVersionUID = 1L;
        public String value;
    }

    /** The submitted order's pay data, handed to the cashier. */
    public static class FlightOrderDetailDataNew implements Serializable {
        private static final long serialVersionUID = 1L;
        public PayInfo payInfo;
        public String orderPrice;
        public ArrayList<PayOrderInfo.OrderInfo> orderInfos;
        public boolean isJointPay;
        public JSONObject personalizedStampData;
        public boolean is4Submit;
        public String abtest;
        public String afterPayScheme;

        /**
         * Builds a fresh PayOrderInfo on each call. orderInfos is assigned, not copied, so the new
         * object and this one share the same list and changes made through either show in both.
         */
        public PayOrderInfo getFlightPayInfo(FlightInlandTTSAVResult.FlightInlandTTSAVData ttsData) {
            PayOrderInfo info = new PayOrderInfo();
            info.orderPrice = orderPrice;
            info.orderInfos = orderInfos;
            info.isJointPay = isJointPay;
            // A null ttsData is allowed and leaves from as the new PayOrderInfo set it.
            if (ttsData != null) {
                info.from = ttsData.localFromSource;
            }
            return info;
        }
    }
}
