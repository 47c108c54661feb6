package com.lantalio.atom.flight.model.param.flight;

/**
 * One-way (mixway) flight list search; the buy* fields name the leg already bought when the list
 * is opened for the other leg of a multi-leg trip.
 */
public class FlightMixwayListParam extends FlightListParam {
    private static final long serialVersionUID = 1L;
    public int buyFlightPosition;
    public String buyDepCity;
    public String buyArrCity;
    public String buyDepDate;
    public String buyDepTime;
    public String buyArrTime;
}
