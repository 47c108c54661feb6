/*
 * Reference-price request for a fare-drop alert: route, trip and subscription settings, stop
 * option, departure and return time lists, and a date window.
 */
package com.lantalio.atom.flight.model.param.flight;

import com.lantalio.patch.model.param.BaseCommonParam;

import java.util.ArrayList;

/**
 * 降价提醒参考价请求
 */
public class ReserveReferencePriceParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;
    public String depCity;
    public String arrCity;
    public int tripType;
    public int travelDays;
    public int subscribeType;
    public int stop;
    /**
     * Both time lists start as empty lists rather than null, so callers can add to them directly.
     */
    public ArrayList<Integer> takeOffTimeArray = new ArrayList<Integer>();
    public ArrayList<Integer> retTakeOffTimeArray = new ArrayList<Integer>();
    public String beginDate;
    public String endDate;
}
