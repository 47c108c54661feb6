// Stand-in for the app platform's page-state switcher (content / loading / failed / empty views).
package com.lantalio.patch.util;

import android.view.View;

public class BusinessStateHelper {
    /** state shown by each constructor view, in constructor order after the content view */
    private static final int[] STATES = {1, 5, 3, 2, 4, 6, 7, 9};

    public final View contentContainer;
    private final View[] views;

    public BusinessStateHelper(Object owner, View content, View loading, View netFailed, View filterFailed, View other) {
        this(owner, content, loading, netFailed, filterFailed, other, null, null, null);
    }

    public BusinessStateHelper(Object owner, View content, View loading, View netFailed, View filterFailed, View v4,
            View v6, View v7, View empty) {
        contentContainer = content;
        views = new View[] {content, loading, netFailed, filterFailed, v4, v6, v7, empty};
    }

    /** 1 content, 2 filter/custom failure, 3 network failure, 5 loading, 9 no data. */
    public void setViewShown(int state) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                views[i].setVisibility(STATES[i] == state ? View.VISIBLE : View.GONE);
            }
        }
    }
}
