package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.util.ArrayList;

/**
 * Answer of the flight list searches (one-way, round-trip and multi-leg).
 */
public class FlightListResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public FlightListData data;

    public static class FlightListData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public ArrayList<Flight> flights;
    }
}
