package com.lantalio.atom.flight.core.abtest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lantalio.atom.flight.portable.utils.CityCacheHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * A/B strategies of the module (experiment key -> strategy letter), kept in CityCacheHelper under
 * KEY_ABTEST; an unset cache gives an empty map, so every experiment takes its default path.
 */
public class AbTestManager {
    public static final String KEY_ABTEST = "flight_abtest_map";
    private static final AbTestManager INSTANCE = new AbTestManager();

    public static AbTestManager getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getAbTestMap() {
        Map<String, String> map = JSON.parseObject(CityCacheHelper.getString(KEY_ABTEST, "{}"),
                new TypeReference<HashMap<String, String>>() {});
        return map == null ? new HashMap<String, String>() : map;
    }

    public Map<String, String> getStrategies() {
        return getAbTestMap();
    }

    public Map<String, String> getAbTestParams() {
        return getAbTestMap();
    }
}
