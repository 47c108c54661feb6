/*
 * Asks for one alert by id, paged by start and count, with a query time and a category.
 */
package com.lantalio.atom.flight.model.param.flight;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 降价提醒详情请求
 */
public class FlightReserveDetailParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;
    public String id;
    public String queryTime;
    public int start;
    public int count;
    public String cat;
}
