/*
 * Price-trend request for a fare-drop alert: route, date window, trip type, budget and travel
 * days, added to the base request fields.
 */
package com.lantalio.atom.flight.model.param.flight;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 降价提醒价格走势请求
 */
public class ReserveOrderPriceTrendParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;
    public String depCity;
    public String arrCity;
    public String beginDate;
    public String endDate;
    public int tripType;
    public int budget;
    public int travelDays;
}
