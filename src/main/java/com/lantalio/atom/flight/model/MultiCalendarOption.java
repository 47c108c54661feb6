package com.lantalio.atom.flight.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * Calendar for the legs of a multi-way trip (up to three); the picked dates come back in
 * selectedDates.
 */
public class MultiCalendarOption implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<Calendar> selectedDates;
    public Calendar[] firstEnabledDate = new Calendar[3];
    public int dateRange;
    public String cType;
    public long beginTime;
}
