/*
 * Works like the domestic history but under its own preference key, so the two lists never mix. A
 * shared instance loads the stored JSON array and returns a fresh empty list when the stored
 * string is empty.
 */
package com.lantalio.atom.flight.model;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.flight.utils.FlightDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The 国际 cities picked before, kept in the module's preferences.
 */
public class FlightForeignCityHistory {
    private static final String KEY = "flightForeignCityHistory";
    private static final FlightForeignCityHistory INSTANCE = new FlightForeignCityHistory();

    public static FlightForeignCityHistory getInstance() {
        return INSTANCE;
    }

    public List<SimpleCity> getCities() {
        String json = FlightDataUtils.getPreferences(KEY, "");
        return json.isEmpty() ? new ArrayList<SimpleCity>() : JSON.parseArray(json, SimpleCity.class);
    }
}
