/*
 * One price-drop alert as listed: cities, trip, date and subscription types, date range, budget
 * and discount labels, a status text with an int colour, and a count.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;

/**
 * 一条降价提醒(订阅)
 */
public class FlightReserver implements Serializable {
    private static final long serialVersionUID = 1L;
    public String depCity;
    public String arrCity;
    public int tripType;
    public int dateType;
    public int subscribeType;
    public String beginDate;
    public String endDate;
    public String budgetDesc;
    public String discountDesc;
    public String fstatus;
    public int colorValue;
    public int count;
}
