// Stand-in for the app platform's analytics: records the events it is sent.
package com.lantalio.patch.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class StatisticsUtils {
    private static final StatisticsUtils INSTANCE = new StatisticsUtils();
    private final List<String> events = new ArrayList<String>();

    public static StatisticsUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void sendStatisticsRequest(int type, String content) {
        events.add(type + ":" + content);
        Log.d("StatisticsUtils", type + ":" + content);
    }
}
