/*
 * Response model for price-checking a domestic round-trip package booking. Booking-wide fields
 * such as prices, provider, insurance, delivery and policy appear once in FlightRoundTTSAVData.
 * Each direction's airline, airports, times, cabin and taxes sit in its own FlightRoundAVLeg,
 * goFInfo and backFInfo.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 国内往返打包预订(验价)结果
 */
public class FlightRoundTTSAVResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public FlightRoundTTSAVData data;

    public static class FlightRoundTTSAVData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        /**
         * Per-direction flight data; the fields below are not split by direction.
         */
        public FlightRoundAVLeg goFInfo;
        public FlightRoundAVLeg backFInfo;
        /**
         * Fields typed Object keep whatever the JSON parser builds for them, so readers must check
         * the runtime type before casting.
         */
        public Object autoFillFormInfo;
        public String avInvalidTime;
        public Object buyInsuranceTip;
        public int bxInvoiceFee;
        public String cabinNum;
        public boolean canExpress;
        public String child2Man;
        public String childCabinNum;
        public String childHint;
        /**
         * Prices mix types: childPrintPrice and detailprice are doubles, while printPrice,
         * sellPrice, idprice and yPrice are strings. childPrintPrice, idprice and sellPrice each
         * have a _type string beside them.
         */
        public double childPrintPrice;
        public String childPrintPrice_type;
        public Object childRefundDesc;
        public Object defaultAddress;
        public int defaultInsCount;
        public double detailprice;
        public String discount;
        public String domain;
        public Object express;
        public Object expressOuterTip;
        public Object expressTypes;
        public String extparams;
        public String idprice;
        public String idprice_type;
        /**
         * Insurance counts are ints: defaultInsCount, insurCount and the min and max bounds. The
         * one-way model has no insurCount.
         */
        public int insurCount;
        public int insuranceMaxCount;
        public int insuranceMinCount;
        public Object insuranceNote;
        public boolean isApply;
        public boolean isDbtShow;
        public boolean isPreauth;
        public boolean isSlae;
        public boolean isSpeprice;
        public String noXcdTips;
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
        /**
         * Same SpecialChild type that the one-way FlightTTSAVData uses.
         */
        public SpecialChild specialChild;
        public String specialRuleConent;
        public String specialRuleTitle;
        public String spepricenotice;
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
    }

    /**
     * Each field here has a same-named, same-typed field in FlightTTSAVData, so one leg reads like
     * the flight part of a one-way booking.
     */
    public static class FlightRoundAVLeg implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        public String acLogo;
        public String airCode;
        public String airCompanyCode;
        public String airName;
        public String airShortName;
        public String arriAirport;
        public String arriAirportCode;
        public String arriCity;
        public String arriDate;
        public String arriTerminal;
        public String arriTime;
        public String cabin_desc;
        public String cangwei;
        public String childCabin;
        /**
         * Child taxes are doubles while the adult constructionFee and fuelTax are strings, so any
         * total across them needs a parse step.
         */
        public double childConstructionFee;
        public double childFuelTax;
        public boolean codeShare;
        public String constructionFee;
        public String correct;
        public String deptAirport;
        public String deptAirportCode;
        public String deptCity;
        public String deptDate;
        public String deptTerminal;
        public String deptTime;
        public String flightDistance;
        public String flightTime;
        public String fuelTax;
        public int meal;
        public String planetype;
        public String shareAirLine;
        public String shareAirShortName;
        public String stopInfo;
        public String stopsDesc;
    }
}
