/*
 * Classifies a city pair from FSearchParam.getNationType: a result of 2 is international, and any
 * other result counts as domestic. recordCityPair stores the pair as "dep,arr" in the city cache.
 */
package com.lantalio.atom.flight.portable.utils;

import com.lantalio.atom.flight.model.FSearchParam;

/**
 * Route kind of a city pair: 1 domestic, 2 international.
 */
public class CityUtil {

    public static void recordCityPair(String depCity, String arrCity) {
        CityCacheHelper.putString("last_city_pair", depCity + "," + arrCity);
    }

    public static int getRouteType(String depCity, String arrCity) {
        return FSearchParam.getNationType(depCity, arrCity) == 2 ? 2 : 1;
    }

    public static boolean isInter(String depCity, String arrCity) {
        return getRouteType(depCity, arrCity) == 2;
    }
}
