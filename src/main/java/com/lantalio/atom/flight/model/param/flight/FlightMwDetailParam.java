/*
 * Request carrying the departure, arrival and transfer cities, one date, each leg's airline code,
 * the tax and sort options, and the bought leg's position.
 */
package com.lantalio.atom.flight.model.param.flight;

/**
 * 联程代理商列表请求
 */
public class FlightMwDetailParam extends FlightCommonParam {
    private static final long serialVersionUID = 1L;
    public String depCity;
    public String arrCity;
    public String transCity;
    public String goDate;
    public String firstAirCode;
    public String secondAirCode;
    public int buyFlightPosition;
    public boolean isIncludeTaxPrice;
    public int isInter;
    public int priceSortType;
}
