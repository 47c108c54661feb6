/*
 * Extends FlightInfo with one segment's codes, carrier and code-share names, cabin, price labels,
 * plane type and fees. Adult fees are strings while child fees are doubles. Both cabin_desc and
 * cabinDesc are kept as separate fields.
 */
package com.lantalio.atom.flight.model.response.flight;

/**
 * 代理商列表页的航段详情
 */
public class FlightDetail extends FlightInfo {
    private static final long serialVersionUID = 1L;
    public String depCode;
    public String arrCode;
    public String shortCarrier;
    public String depAirportCode;
    public String arrAirportCode;
    public boolean alreadyBuy;
    public String minPrice;
    public String priceAboutLabel;
    public String airCompanyCode;
    public String carrier;
    public String arrDate;
    public String shareAirLine;
    public String shareAirShortName;
    public String cangwei;
    public String constructionFee;
    public String fuelTax;
    public String childCabin;
    /**
     * A double with default 0.0, so a missing child fee reads as zero rather than null.
     */
    public double childConstructionFee;
    public double childFuelTax;
    public String planetype;
    public String cabin_desc;
    public String cabinDesc;
    public String name;
    public String tip;
}
