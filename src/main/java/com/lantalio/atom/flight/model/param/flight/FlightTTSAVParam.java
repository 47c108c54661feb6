/*
 * One-way domestic booking request that spells out the flight field by field: airports, times,
 * terminals, airline, flight code and date, followed by the cabin and vendor details.
 */
package com.lantalio.atom.flight.model.param.flight;

/**
 * 国内单程预订(验价)请求
 */
public class FlightTTSAVParam extends FlightCommonParam {
    private static final long serialVersionUID = 1L;
    public String uname;
    /**
     * These flat segment fields match those of FlightRoundAVDetail under other names; for example,
     * depcode corresponds to deptAirportCode and arrcode to arriAirportCode.
     */
    public String depcode;
    public String depTime;
    public String depTerminal;
    public String arrcode;
    public String arrTime;
    public String arrTerminal;
    public String airShortName;
    public String airline;
    public String fcode;
    public String date;
    public boolean codeShare;
    public String shareAirLine;
    public String shareAirShortName;
    public String planetype;
    public String correct;
    public int meal;
    public String cabin;
    public String domain;
    public String platform;
    public String wrapperId;
    public String providerName;
    public String providerTelephone;
    public String providerLogo;
    public String detailPrice;
    public String imgsize;
    public String feedLog;
    public String tag;
    public String ttsSource;
    public String it;
}
