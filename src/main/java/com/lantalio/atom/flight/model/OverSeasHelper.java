/*
 * Saves the chosen departure and arrival cities under their own cache keys, kept apart from the
 * domestic keys; each write replaces the last.
 */
package com.lantalio.atom.flight.model;

import com.lantalio.atom.flight.portable.utils.CityCacheHelper;

/**
 * 降价提醒最近一次所选国际航线
 */
public class OverSeasHelper {

    public static void saveReserveDepCity(String city) {
        CityCacheHelper.put("flight_reserve_oversea_dep_city", city);
    }

    public static void saveReserveArrCity(String city) {
        CityCacheHelper.put("flight_reserve_oversea_arr_city", city);
    }
}
