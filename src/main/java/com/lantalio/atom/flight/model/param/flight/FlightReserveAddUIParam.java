/*
 * Sends the route and trip type to fetch the add page's data; it extends BaseCommonParam rather
 * than FlightCommonParam.
 */
package com.lantalio.atom.flight.model.param.flight;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 新增降价提醒页面数据请求
 */
public class FlightReserveAddUIParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;
    public String depCity;
    public String arrCity;
    public int tripType;
    public String cat;
}
