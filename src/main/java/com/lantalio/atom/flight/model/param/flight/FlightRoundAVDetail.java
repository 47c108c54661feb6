/*
 * Serializable segment for one direction: airports, times and terminals, date, cabin, airline and
 * flight codes, code-share details, plane type, meal, flight time and distance. A round-trip
 * booking request holds two of these.
 */
package com.lantalio.atom.flight.model.param.flight;

import java.io.Serializable;

/**
 * 往返打包预订时一个方向的航段
 */
public class FlightRoundAVDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    public String deptAirportCode;
    public String deptTime;
    public String deptTerminal;
    public String arriAirportCode;
    public String arriTime;
    public String arriTerminal;
    public String airShortName;
    public String deptDate;
    public String cangwei;
    public String airCode;
    public String airCompanyCode;
    /**
     * The flag codeShare goes with the two share fields that follow it.
     */
    public boolean codeShare;
    public String shareAirLine;
    public String shareAirShortName;
    public String planetype;
    public String correct;
    public int meal;
    public String flightTime;
    public String flightDistance;
}
