// Stand-in for the platform's size helper (dp/px conversion with the device display metrics).
package com.lantalio.framework.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class BitmapHelper {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /** dp to pixels, rounded. */
    public static int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    /** Same as dip2px: design sizes are given in dp. */
    public static int px(float dp) {
        return dip2px(dp);
    }

    /** Hairline sizes: at least one pixel. */
    public static int iPXToPX(int px) {
        return Math.max(1, (int) (px * metrics().density / 2f + 0.5f));
    }
}
