/*
 * Reads the saved city list through one shared instance. The list is stored in preferences as a
 * JSON array; an empty stored string gives a new empty list, otherwise fastjson parses each entry
 * into a SimpleCity.
 */
package com.lantalio.atom.flight.model;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.flight.utils.FlightDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The 国内 cities picked before, kept in the module's preferences.
 */
public class FlightCityHistory {
    private static final String KEY = "flightCityHistory";
    private static final FlightCityHistory INSTANCE = new FlightCityHistory();

    public static FlightCityHistory getInstance() {
        return INSTANCE;
    }

    public List<SimpleCity> getCities() {
        String json = FlightDataUtils.getPreferences(KEY, "");
        return json.isEmpty() ? new ArrayList<SimpleCity>() : JSON.parseArray(json, SimpleCity.class);
    }
}
