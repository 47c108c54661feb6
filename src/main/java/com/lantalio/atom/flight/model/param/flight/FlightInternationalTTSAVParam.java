/*
 * Booking request for an international fare, built on the common flight params. The segments go as
 * lists of FlightDetail, one list per direction, with the raw price, tax and currency alongside
 * the vendor, provider and policy fields.
 */
package com.lantalio.atom.flight.model.param.flight;

import com.lantalio.atom.flight.model.response.flight.FlightDetail;

import java.util.ArrayList;

/**
 * 国际机票预订(验价)请求参数
 */
public class FlightInternationalTTSAVParam extends FlightCommonParam {
    private static final long serialVersionUID = 1L;

    public String uname;
    /** 1 单程, 2 往返, 3 中转(两段), 5 多程打包 */
    public String flightType;
    /**
     * A list per direction lets one direction carry several segments; backFInfo holds the return
     * direction.
     */
    public ArrayList<FlightDetail> goFInfo;
    public ArrayList<FlightDetail> backFInfo;
    public String depCity;
    public String arrCity;
    public String ttsSource;
    public String rawRetailTax;
    public String rawRetailPrice;
    public String currencyCode;
    public boolean isFtf;
    public boolean isRtf;
    public String wrapperId;
    public String domain;
    public String providerName;
    public String providerTelephone;
    public String providerLogo;
    public String detailPrice;
    public String imgsize;
    public String feedLog;
    public String cabin;
    /**
     * tax is an int, while rawRetailTax carries the raw tax as a string.
     */
    public int tax;
    public String officialUrl;
    public int vendorType;
    public String extInfo;
    public String packPrice;
    public boolean isPreauth;
    public String policyId;
}
