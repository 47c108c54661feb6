package com.lantalio.atom.flight.portable.schema.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.flight.model.param.flight.FlightCommonParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers the scheme handlers share.
 */
public class Toolkit {

    public static Bundle createBundleWithParams(Map<String, String> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                bundle.putString(e.getKey(), e.getValue());
            }
        }
        return bundle;
    }

    /** A cat given in the link replaces the param's cat. */
    public static void handleCat(String cat, FlightCommonParam param) {
        if (!TextUtils.isEmpty(cat)) {
            param.cat = cat;
        }
    }

    /** -1 when the value is absent or not a number. */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return -1;
        }
    }

    /** The link's query values; empty when the link carried none (the handler then reads the bundle). */
    public static Map<String, String> getParamsMap(Map<String, String> params, Bundle bundle) {
        Map<String, String> map = new HashMap<String, String>();
        if (params != null) {
            map.putAll(params);
        }
        return map;
    }
}
