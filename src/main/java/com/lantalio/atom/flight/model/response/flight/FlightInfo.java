/*
 * Base segment data that FlightDetail extends: date, cities, times, airports and terminals,
 * carrier names, plane type, duration, stops and meal info, mostly as strings.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;

/**
 * 航班(航段)基本信息
 */
public class FlightInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String depDate;
    public String depCity;
    public String arrCity;
    public String depTime;
    public String arrTime;
    /**
     * An int, so it reads 0 when the reply leaves it out.
     */
    public int crossDays;
    public String stopCity;
    /**
     * codeShare, stops and meal are int codes beside their text fields, not booleans.
     */
    public int codeShare;
    public String mainCarrierName;
    public String mainCarrier;
    public String mainCarrierShortName;
    public String shortName;
    public String airCode;
    public String planeFullType;
    public String flightTime;
    public String transInfoText;
    public String depAirport;
    public String depTerminal;
    public String arrAirport;
    public String arrTerminal;
    public int stops;
    public String stopsDesc;
    public String correct;
    public String mealNotice;
    public int meal;
    public String distance;
}
