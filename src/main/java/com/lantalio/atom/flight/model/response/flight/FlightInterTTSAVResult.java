/*
 * Unified booking-check reply used by the order form. data combines the goFInfo and backFInfo
 * segment lists, provider and policy fields, adult and child prices, insurance and delay-insurance
 * options, delivery, coupon and tip blocks, and a round-trip or multi-leg search key. Blocks typed
 * Object are kept as generic JSON values; the two setters let callers attach either search key.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;
import java.util.ArrayList;

/**
 * 预订(验价)结果，订单填写页使用的统一结构
 */
public class FlightInterTTSAVResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public FlightInterTTSAVData data;

    public static class FlightInterTTSAVData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        /**
         * Fields typed Object keep whatever JSON the reply holds, as generic values, so callers
         * must check their type before reading them.
         */
        public Object advert;
        public String avInvalidTime;
        /**
         * Back segments; goFInfo holds the go segments, and both stay null when the reply leaves
         * them out.
         */
        public ArrayList<FlightDetail> backFInfo;
        public Object buyInsuranceTip;
        public int bxInvoiceFee;
        public String cabinNum;
        public boolean canExpress;
        public String child2Man;
        public String childCabinNum;
        public String childHint;
        /**
         * Child price is a double while printPrice and sellPrice are strings; each of these has a
         * matching _type string.
         */
        public double childPrintPrice;
        public String childPrintPrice_type;
        public Object childRefundDesc;
        public Object coupon;
        public Object couponContent;
        public Object couponNotice;
        public Object defaultAddress;
        /**
         * defaultInsCount, insurCount and the min and max counts are ints; the insuranceCount list
         * holds the counts a buyer may choose.
         */
        public int defaultInsCount;
        public DelayInsurance delayInsurance;
        /**
         * detailprice and otaTax are doubles and read 0.0 when absent.
         */
        public double detailprice;
        public String discount;
        public String domain;
        public Object domesticAutoFillOrderForm;
        public Object express;
        public Object expressOuterTip;
        public Object expressTypes;
        public String extparams;
        public int flightType;
        public ArrayList<FlightDetail> goFInfo;
        public String idprice;
        public String idprice_type;
        public int insurCount;
        public int insuranceMaxCount;
        public int insuranceMinCount;
        public Object insuranceNote;
        public boolean isApply;
        public boolean isDbtShow;
        public boolean isLocalCodeShare;
        public boolean isPreauth;
        public boolean isSlae;
        public boolean isSpeprice;
        public String it;
        public int localFlightType;
        public Object lxProduct;
        public String noXcdTips;
        public double otaTax;
        public String policyId;
        public String policyType;
        public String priceChangeNotice;
        public String priceChangeTitle;
        public Object priceInfo;
        public String printPrice;
        public String productType;
        public String provider;
        public String providerLogo;
        public String providerTelephone;
        public boolean sellChild;
        public String sellPrice;
        public String sellPrice_type;
        public Object seniorCabinTips;
        public SpecialChild specialChild;
        public String specialRuleConent;
        public String specialRuleTitle;
        public String spepricenotice;
        public String tag;
        public String tgq;
        public String ticketTime;
        public String ticketTimeDesc;
        public String ticketTimeNotice;
        public Object tips;
        public String totalCabinNum;
        public String ttsSource;
        public int vendorType;
        public String wrapperId;
        public Object xcdTips;
        public String yPrice;
        public boolean supportInterPhone;
        public int otaType;
        public String typeOfMoney;
        public String moneyTypeView;
        public String interNotice;
        /**
         * Insured age range as two ints, both 0 when the reply leaves them out.
         */
        public int insuranceMinAge;
        public int insuranceMaxAge;
        public ArrayList<Integer> insuranceCount;
        /**
         * An int code, not a boolean, beside the preferPrice and adultPrice strings.
         */
        public int isSupportPrefer;
        public String preferPrice;
        public String adultPrice;
        public RoundwaySearchKey roundwaySearchKey;
        public MultiwaySearchKey multiwaySearchKey;

        /**
         * Replaces the stored round-trip key; passing null clears it.
         */
        public void setRoundwaySearchKey(RoundwaySearchKey roundwaySearchKey) {
            this.roundwaySearchKey = roundwaySearchKey;
        }

        /**
         * Replaces the stored multi-leg key; passing null clears it.
         */
        public void setMultiwaySearchKey(MultiwaySearchKey multiwaySearchKey) {
            this.multiwaySearchKey = multiwaySearchKey;
        }
    }
}
