/*
 * Order submit reply. data holds the order number, vendor name and type codes, domain, contact
 * phone and prefix, fee strings, wrapper id and a RoundwaySearchKey that the getter returns.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 订单提交结果
 */
public class FlightInterOrderSubmitResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public FlightInterOrderSubmitData data;

    public static class FlightInterOrderSubmitData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public String orderNo;
        public String vendorName;
        public int vendorType;
        public int otaType;
        public String domain;
        public String contactMob;
        public String contactPrenum;
        public String realFee;
        public String allRawPrice;
        public String wrapperId;
        public RoundwaySearchKey roundwaySearchKey;

        /**
         * Returns the key as stored, null when the reply carried none.
         */
        public RoundwaySearchKey getRoundwaySearchKey() {
            return roundwaySearchKey;
        }
    }
}
