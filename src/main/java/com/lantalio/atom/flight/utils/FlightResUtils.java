/*
 * Supplies screen size and color strings from resources. The width and height are read lazily from
 * the application context's display metrics. Either getter fills both cached fields, and 0 means
 * not yet read.
 */
package com.lantalio.atom.flight.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lantalio.core.basectx.application.QApplication;

/**
 * 资源工具类
 */
public class FlightResUtils {

    private static volatile int screenWidth = 0;
    private static volatile int screenHeight = 0;

    public static int getScreenWidth() {
        if (screenWidth > 0) {
            return screenWidth;
        }
        final DisplayMetrics dm = QApplication.getContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight > 0) {
            return screenHeight;
        }
        final DisplayMetrics dm = QApplication.getContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        return screenHeight;
    }

    /**
     * 获取颜色字符串
     * 
     * @param context
     * @param colorid
     * @return
     */
    public static String getColorStr(Context context, int colorid) {
        // getColor returns an ARGB int, which is negative when alpha is set, so %06X can yield 8
        // hex digits. Keeping the last 6 drops the alpha byte: 0xFFFF0000 gives "FFFF0000", which
        // becomes "#FF0000".
        Integer target = context.getResources().getColor(colorid);
        String colorStr = String.format("%06X", target);
        if (colorStr.length() > 6) {
            colorStr = colorStr.substring(colorStr.length() - 6, colorStr.length());
        }
        return "#" + colorStr;
    }
}
