/*
 * Serializable record of the cities, the dates and the route type; the dates are kept as strings,
 * not as Calendar values.
 */
package com.lantalio.atom.flight.model;

import java.io.Serializable;

/**
 * One remembered flight search.
 */
public class SearchRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    public String depCity;
    public String goDate;
    public String arrCity;
    public String backDate;
    public int routeType;
}
