package com.lantalio.atom.flight.model.param.flight;

/**
 * Round-trip flight list search (goDate and backDate).
 */
public class FlightRoundwayListParam extends FlightListParam {
    private static final long serialVersionUID = 1L;
}
