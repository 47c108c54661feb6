/*
 * Fetches the edit page's data for one alert by id, with its category and subscription status.
 */
package com.lantalio.atom.flight.model.param.flight;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 编辑降价提醒页面数据请求
 */
public class FlightReserveEditUIParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;
    public String id;
    public String cat;
    public int subStatus;
}
