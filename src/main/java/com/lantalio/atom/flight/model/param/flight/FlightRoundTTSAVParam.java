/*
 * Round-trip booking request: one FlightRoundAVDetail for each direction, plus the vendor, price
 * detail, log and tag fields.
 */
package com.lantalio.atom.flight.model.param.flight;

/**
 * 国内往返打包预订(验价)请求
 */
public class FlightRoundTTSAVParam extends FlightCommonParam {
    private static final long serialVersionUID = 1L;
    public String uname;
    /**
     * goFInfo and backFInfo each hold a single segment, unlike the lists used in the international
     * request.
     */
    public FlightRoundAVDetail goFInfo;
    public FlightRoundAVDetail backFInfo;
    public String platform;
    public String wrapperId;
    public String domain;
    public String providerName;
    public String providerTelephone;
    public String providerLogo;
    public String detailPrice;
    public String imgsize;
    public String feedLog;
    public String tag;
    public String it;
    public String ttsSource;
    public boolean needAutoFillForm;
}
