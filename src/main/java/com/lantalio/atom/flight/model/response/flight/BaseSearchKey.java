package com.lantalio.atom.flight.model.response.flight;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.flight.portable.utils.CityCacheHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared rules of the remembered multi-leg and round-trip searches whose legs are bought one by one.
 */
public class BaseSearchKey {
    /** A remembered search is kept for one day. */
    static final long KEEP_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * The leg (1, 2 or 3) a bought flight type names; 0 when it names none.
     */
    public static int getBuyFlightPositionByFlightType(String flightType) {
        try {
            return Integer.parseInt(flightType);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static <T> List<T> loadList(String cacheKey, Class<T> clazz) {
        List<T> list = JSON.parseArray(CityCacheHelper.getString(cacheKey, "[]"), clazz);
        return list == null ? new ArrayList<T>() : list;
    }

    static void saveList(String cacheKey, List<?> list) {
        CityCacheHelper.putString(cacheKey, JSON.toJSONString(list));
    }
}
