/*
 * One-way vendor list request: the cities and date, the lowest price, search id and feed log from
 * the list, the airline code, the tax and sort options, and the bought leg's position.
 */
package com.lantalio.atom.flight.model.param.flight;

/**
 * 单程代理商列表请求
 */
public class FlightOwDetailParam extends FlightCommonParam {
    private static final long serialVersionUID = 1L;
    public String depCity;
    public String arrCity;
    public String goDate;
    public String minPrice;
    public String searchId;
    public String feedLog;
    public String airCode;
    public boolean isIncludeTaxPrice;
    public int isInter;
    public int priceSortType;
    public int buyFlightPosition;
}
