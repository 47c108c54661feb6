package com.lantalio.atom.flight.model.param.flight;

/**
 * Multi-leg (transfer) flight list search.
 */
public class FlightMultiwayListParam extends FlightListParam {
    private static final long serialVersionUID = 1L;
}
