/*
 * Response model for price-checking a domestic one-way booking, held as one flat FlightTTSAVData.
 * In it, the flight's airline, airports, times, cabin and taxes sit beside prices, provider,
 * insurance, delivery, coupon and policy fields.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 国内单程预订(验价)结果
 */
public class FlightTTSAVResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public FlightTTSAVData data;

    /**
     * Holds every field of FlightRoundTTSAVData except goFInfo, backFInfo and insurCount, plus
     * every FlightRoundAVLeg field under the same name and type. advert, the coupon fields,
     * delayInsurance, it, lxProduct, seniorCabinTips and tag exist only here.
     */
    public static class FlightTTSAVData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public String acLogo;
        public Object advert;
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
        /**
         * Object-typed fields keep whatever the JSON parser builds, so readers must check the
         * runtime type before casting.
         */
        public Object autoFillFormInfo;
        public String avInvalidTime;
        public Object buyInsuranceTip;
        public int bxInvoiceFee;
        public String cabinNum;
        public String cabin_desc;
        public boolean canExpress;
        public String cangwei;
        public String child2Man;
        public String childCabin;
        public String childCabinNum;
        /**
         * Child taxes, childPrintPrice and detailprice are doubles, while constructionFee, fuelTax
         * and the other prices are strings, so a total across them needs parsing.
         */
        public double childConstructionFee;
        public double childFuelTax;
        public String childHint;
        public double childPrintPrice;
        /**
         * childPrintPrice, idprice and sellPrice each carry a _type string beside the value.
         */
        public String childPrintPrice_type;
        public Object childRefundDesc;
        public boolean codeShare;
        public String constructionFee;
        public String correct;
        public Object coupon;
        public Object couponContent;
        public Object couponNotice;
        public Object defaultAddress;
        public int defaultInsCount;
        /**
         * A typed object, unlike the Object-typed coupon and advert fields near it.
         */
        public DelayInsurance delayInsurance;
        public String deptAirport;
        public String deptAirportCode;
        public String deptCity;
        public String deptDate;
        public String deptTerminal;
        public String deptTime;
        public double detailprice;
        public String discount;
        public String domain;
        public Object express;
        public Object expressOuterTip;
        public Object expressTypes;
        public String extparams;
        public String flightDistance;
        public String flightTime;
        public String fuelTax;
        public String idprice;
        public String idprice_type;
        public int insuranceMaxCount;
        public int insuranceMinCount;
        public Object insuranceNote;
        public boolean isApply;
        public boolean isDbtShow;
        public boolean isPreauth;
        public boolean isSlae;
        public boolean isSpeprice;
        public String it;
        public Object lxProduct;
        public int meal;
        public String noXcdTips;
        public String planetype;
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
        public String shareAirLine;
        public String shareAirShortName;
        /**
         * Same SpecialChild type that the round-trip model uses.
         */
        public SpecialChild specialChild;
        public String specialRuleConent;
        public String specialRuleTitle;
        public String spepricenotice;
        public String stopInfo;
        public String stopsDesc;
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
    }
}
