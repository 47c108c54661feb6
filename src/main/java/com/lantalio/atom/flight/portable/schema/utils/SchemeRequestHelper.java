/*
 * Builds flight links and sends them as ACTION_VIEW intents through one shared instance. Most
 * senders put a JSON-serialised bean in the "param" query key of a path under SCHEME. BACK_HOME
 * and the home methods instead relaunch the app's launcher entry. Only the plain sendScheme
 * catches a missing target and logs it; the for-result and home paths let the exception reach the
 * caller.
 */
package com.lantalio.atom.flight.portable.schema.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.flight.model.bean.ContacterListBean;
import com.lantalio.atom.flight.model.bean.OrderListBean;
import com.lantalio.atom.flight.scheme.bean.OrderDetailBean;
import com.lantalio.tools.log.QLog;

/**
 * Sends the program's links ("exampleapp://flight/...") to whoever serves them; the flight host is
 * the scheme processor. "Home" is the program's launcher screen.
 */
public class SchemeRequestHelper {

    public static final String SCHEME = "exampleapp://flight/";

    public enum SchemeFeature {
        CONTACTER, BACK_HOME
    }

    private static final SchemeRequestHelper instance = new SchemeRequestHelper();

    public static SchemeRequestHelper getInstance() {
        return instance;
    }

    public void sendScheme(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Android throws when an activity is started from a non-activity context without
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            QLog.e("scheme", "no page for " + url);
        }
    }

    public void sendScheme(Activity activity, String param, SchemeFeature feature) {
        if (feature == SchemeFeature.BACK_HOME) {
            sendSchemeToHome(activity);
        } else {
            sendScheme(activity, buildUrl(feature.name().toLowerCase(), param));
        }
    }

    public void sendSchemeToHome(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent is null when the package has no launcher activity; then nothing is
        // started.
        if (intent != null) {
            // CLEAR_TOP with SINGLE_TOP brings an existing home instance forward and closes the
            // pages above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    public void sendSchemeToFlightHome(Context context) {
        sendSchemeToHome(context);
    }

    public void sendSchemeHomeToFlightOrderList(Activity activity, OrderListBean bean) {
        sendScheme(activity, buildUrl("orderList", JSON.toJSONString(bean)));
    }

    public void sendSchemeHomeToFlightOrderDetail(Context context, OrderDetailBean bean) {
        sendScheme(context, buildUrl("orderDetail", JSON.toJSONString(bean)));
    }

    public void sendSchemeForResult(Fragment fragment, ContacterListBean bean, SchemeFeature feature, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(buildUrl(feature.name().toLowerCase(), JSON.toJSONString(bean))));
        fragment.startActivityForResult(intent, requestCode);
    }

    public void sendCommonShareScheme(Activity activity, Bundle bundle) {
        Uri.Builder builder = Uri.parse(SCHEME + "share").buildUpon();
        // Each extra becomes a query value through String.valueOf, so a null value is sent as the
        // text "null" and non-string types arrive as plain text.
        for (String key : bundle.keySet()) {
            builder.appendQueryParameter(key, String.valueOf(bundle.get(key)));
        }
        sendScheme(activity, builder.build().toString());
    }

    private static String buildUrl(String path, String param) {
        Uri.Builder builder = Uri.parse(SCHEME + path).buildUpon();
        // A null param leaves the query empty; appendQueryParameter percent-encodes the JSON.
        if (param != null) {
            builder.appendQueryParameter("param", param);
        }
        return builder.build().toString();
    }
}
