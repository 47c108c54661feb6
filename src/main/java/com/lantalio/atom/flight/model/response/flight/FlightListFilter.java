package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;

/**
 * One filter applied to a flight list search.
 */
public class FlightListFilter implements Serializable {
    private static final long serialVersionUID = 1L;
}
