/*
 * Serializable holder for one flight leg: cities, date and time, airports with terminals, and the
 * carrier fields, all as public strings.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;

/**
 * One flight leg of a locally kept order.
 */
public class OrderFlightInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String depCity;
    public String arrCity;
    public String depDate;
    public String depTime;
    public String depAirport;
    public String depTerminal;
    public String arrAirport;
    public String arrTerminal;
    public String shortCompany;
    public String airCode;
}
