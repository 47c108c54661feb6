/*
 * Round-trip vendor list request: the cities, both dates, one airline code per direction, and the
 * tax, isInter and sort options.
 */
package com.lantalio.atom.flight.model.param.flight;

/**
 * 往返代理商列表请求
 */
public class FlightRwDetailParam extends FlightCommonParam {
    private static final long serialVersionUID = 1L;
    public String depCity;
    public String arrCity;
    public String goDate;
    public String backDate;
    public String goAirCode;
    public String backAirCode;
    public boolean isIncludeTaxPrice;
    public int isInter;
    public int priceSortType;
}
