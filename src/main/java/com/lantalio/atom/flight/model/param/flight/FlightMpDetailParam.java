/*
 * Request fields for the two legs: a date and an airline code for each leg, plus the position of
 * the leg already bought.
 */
package com.lantalio.atom.flight.model.param.flight;

/**
 * 国际多程(两段)代理商列表请求参数
 */
public class FlightMpDetailParam extends FlightCommonParam {
    private static final long serialVersionUID = 1L;

    public String goDate;
    public String backDate;
    public String firstAirCode;
    public String secondAirCode;
    public int buyFlightPosition;
}
