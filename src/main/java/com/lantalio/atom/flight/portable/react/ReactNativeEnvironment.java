package com.lantalio.atom.flight.portable.react;

import android.net.Uri;

import com.lantalio.json.JsonUtils;

import java.util.HashMap;

/**
 * Schemes that address React Native pages.
 */
public class ReactNativeEnvironment {

    /**
     * Scheme that returns to an open RN page, handing it the params as JSON.
     */
    public static String createBackPageScheme(String hybridId, String pageName, HashMap<String, Object> params) {
        return new Uri.Builder().scheme("exampleapp").authority("react").path("back")
                .appendQueryParameter("hybridId", hybridId)
                .appendQueryParameter("pageName", pageName)
                .appendQueryParameter("param", JsonUtils.toJsonString(params))
                .build().toString();
    }
}
