/*
 * A serializable option object handed to a two-date calendar screen. Callers fill in the titles,
 * tips, subtitles, cities and limits; the start and end dates are read back from this same object.
 */
package com.lantalio.atom.flight.model;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Two-date calendar: days from firstDate over dateRange days; the picked dates come back in
 * startDate and endDate.
 */
public class FlightDoublePickCalendarOption implements Serializable {
    private static final long serialVersionUID = 1L;
    public int type;
    public int originalType;
    public String title;
    public String firstTips;
    public String secondTips;
    public String firstSubTitle;
    public String secondSubTitle;
    public String fSameSSubTitle;
    public String depCity;
    public String arrCity;
    public String cType;
    public Calendar firstDate;
    public Calendar firstDate2;
    public Calendar startDate;
    public Calendar endDate;
    /**
     * Defaults to FSearchParam.DATE_RANGE (365 days), so the calendar covers a year unless a
     * caller sets another range.
     */
    public int dateRange = FSearchParam.DATE_RANGE;
    public boolean back;
    public boolean isInvokeByReactNative;
    public boolean priceable;
    public long beginTime;
}
