package com.lantalio.atom.flight.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Image loading. Nothing is fetched here: the view shows the loading placeholder for a url, or the
 * error image when there is none.
 */
public class FlightImageUtils {

    public static void imageLoadByUrl(Context context, String url, ImageView imageView, int loadingRes, int errorRes) {
        imageView.setImageResource(TextUtils.isEmpty(url) ? errorRes : loadingRes);
    }

    /**
     * Image named by a server key (vendor logos, service marks): none is fetched, the view stays empty.
     */
    public static void imageLoadByKey(Context context, String key, ImageView imageView) {
        imageView.setImageDrawable(null);
    }
}
