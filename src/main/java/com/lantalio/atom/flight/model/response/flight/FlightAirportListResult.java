/*
 * Adds no payload field to the base reply; the nested FlightAirport item holds only an airport
 * name.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * 机场列表
 */
public class FlightAirportListResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public static class FlightAirport implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
    }
}
