/*
 * Submit body for a fare alert: the route, date window, budget, trip and subscribe types, travel
 * days, stops, take-off time slots and the reminder list taken from the pre-create result.
 */
package com.lantalio.atom.flight.model.param.flight;

import com.lantalio.atom.flight.model.response.flight.FlightReservePreCreateResult;
import com.lantalio.patch.model.param.BaseCommonParam;

import java.util.ArrayList;

/**
 * 新增/编辑降价提醒提交
 */
public class FlightReserveCreateOrEditParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;
    public String id;
    public String depCity;
    public String arrCity;
    public String cat;
    public String beginDate;
    public String endDate;
    public int budget;
    public int tripType;
    public int subscribeType;
    public int travelDays;
    public int stop;
    /**
     * Both time lists start empty rather than null, so callers can add to them directly;
     * remaindList has no default and stays null until it is set.
     */
    public ArrayList<Integer> takeOffTimeArray = new ArrayList<Integer>();
    public ArrayList<Integer> retTakeOffTimeArray = new ArrayList<Integer>();
    public ArrayList<FlightReservePreCreateResult.Remaind> remaindList;
}
