/*
 * Asks for the change and refund rules of one quote, given its vendor, flight, date, airports,
 * cabin, policy and prices.
 */
package com.lantalio.atom.flight.model.param.flight;

/**
 * 退改签规则请求
 */
public class FlightTgqInfoParam extends FlightCommonParam {
    private static final long serialVersionUID = 1L;
    public String wrapperId;
    public String domain;
    public String flightNo;
    public String depDate;
    public String depTime;
    public String deptAirport;
    public String arrAirport;
    public String policyId;
    public String adultCabin;
    /**
     * The prices and the discount are sent as strings; isInter is the only int field, and retDate
     * carries the return date.
     */
    public String maxSellPrice;
    public String minSellPrice;
    public String printPrice;
    public String discount;
    public String tag;
    public int isInter;
    public String retDate;
}
