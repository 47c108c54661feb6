/*
 * Nation type 1 from FSearchParam maps to city type 2 (international); any other value maps to 1
 * (domestic).
 */
package com.lantalio.atom.flight.common.city;

import com.lantalio.atom.flight.model.FSearchParam;

/**
 * 城市类型：1 国内，2 国际
 */
public class CityTypeChecker {

    public static int getCityType(String city) {
        return FSearchParam.getNationType(city) == 1 ? 2 : 1;
    }
}
