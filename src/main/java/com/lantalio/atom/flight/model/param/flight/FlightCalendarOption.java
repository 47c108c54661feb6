/*
 * Serializable option object for the single-date calendar screen. It carries the titles, cities
 * and trip tip, with optional fuzzy-day choice and trend-price requests.
 */
package com.lantalio.atom.flight.model.param.flight;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * Single-date calendar: days from startDate over dateRange days; the picked day comes back in
 * selectedDay.
 */
public class FlightCalendarOption implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<Calendar> selectedDay;
    public Calendar startDate;
    public int dateRange;
    public String fromTag;
    public String title;
    public String depCity;
    public String arrCity;
    public String tripTip;
    public String cType;
    public int fuzzyDay;
    public boolean isInvokeByReactNative;
    /**
     * Fuzzy choice and trend-price requests default to on; a caller must set them to false to turn
     * them off.
     */
    public boolean isFuzzyable = true;
    public boolean isShowFuzzyView;
    public boolean showRecomRoundBargainPrice;
    public boolean isRequestTrendPrice = true;
    public TrendParam trendParam;
    public long beginTime;
}
