/*
 * One agent's offer for a selected flight, taken field for field from the reply. It holds the
 * offer's ids (wrapperId, domain, policyId), cabins, prices in several string forms, an int tax,
 * links, display texts with color spans, refund and change flags with time limits, coupon texts
 * and a list of extra hint lines. Only the nested FlightAppendHint type is declared here.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;
import java.util.List;

/**
 * 代理商报价
 */
public class FlightAgent implements Serializable {
    private static final long serialVersionUID = 1L;
    public String wrapperId;
    public String domain;
    public String policyId;
    public String cabin;
    public String backCabin;
    /**
     * Every price field is a String while tax is an int, so comparing or adding prices needs
     * parsing first.
     */
    public String maxSellPrice;
    public String minSellPrice;
    public String printPrice;
    public String discountStr;
    public String tag;
    public String name;
    public String phone;
    public String logo;
    public String price;
    public String it;
    public int waptts;
    public int workstatus;
    public boolean isPreauth;
    public String currencyCode;
    public String rawTax;
    public String rawPrice;
    public boolean isFtf;
    public boolean isRtf;
    public int tax;
    public String officialUrl;
    public int vendorType;
    public String extInfo;
    public String packPrice;
    public String extparams;
    public String wapMiddleUrl;
    public String serviceTime;
    public String pay;
    public String afee;
    public String displayPrice;
    public String destext;
    public String cabinDesc;
    /**
     * colorSpan and couponStrColorSpan are nested int arrays and stay null unless the reply
     * supplies them.
     */
    public int[][] colorSpan;
    public int descolor;
    public float star;
    public boolean isApply;
    public String cd;
    /**
     * slyx and slfx are each flags paired with a time-limit string and, further down, a tip text.
     */
    public boolean slyx;
    public String slyxTimeLimit;
    public boolean slfx;
    public String slfxTimeLimit;
    /**
     * sas and appendHint stay null when the reply leaves them out, so callers must check them
     * before use.
     */
    public List<String> sas;
    public List<FlightAppendHint> appendHint;
    public String directSellText;
    public String rticketShortText;
    public String rticketFullText;
    public String priceAboutLabel;
    public String totalPrice;
    public String totalTaxNotice;
    public String taxNotice;
    public String taxAboutLabel;
    public boolean preferential;
    public boolean specialSale;
    public String specialSaleStr;
    public String newPreferentialPrefixText;
    public String couponStr;
    public int[][] couponStrColorSpan;
    /**
     * This coupon color is a string, unlike the int colors of FlightAppendHint.
     */
    public String couponStrColor;
    public String couponContent;
    public String couponTitle;
    public String slyxTip;
    public String slfxTip;
    public String policyText;
    public String cprice;
    public String cpriceTitle;

    /**
     * One extra hint line: its text, with text and background colors as plain ints.
     */
    public static class FlightAppendHint implements Serializable {
        private static final long serialVersionUID = 1L;
        public String text;
        public int textColor;
        public int bgColor;
    }
}
