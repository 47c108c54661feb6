/*
 * Stores the chosen departure and arrival cities under two fixed city-cache keys; each save
 * overwrites the value held before.
 */
package com.lantalio.atom.flight.model;

import com.lantalio.atom.flight.portable.utils.CityCacheHelper;

/**
 * 降价提醒最近一次所选航线
 */
public class FlightCacheHelper {

    public static void saveReserveDepCity(String city) {
        CityCacheHelper.put("flight_reserve_dep_city", city);
    }

    public static void saveReserveArrCity(String city) {
        CityCacheHelper.put("flight_reserve_arr_city", city);
    }
}
