/*
 * A BusinessStateHelper over the given content, loading and failure views, with null for the base
 * class's last two views; setState hands the state number straight to setViewShown.
 */
package com.lantalio.atom.flight.portable.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lantalio.patch.util.BusinessStateHelper;

/**
 * Page states of a content view: 1 content, 3 network failure, 5 loading.
 */
public class PageStateHelper extends BusinessStateHelper {

    public PageStateHelper(Activity activity, View content, RelativeLayout loading, LinearLayout failed, byte style) {
        super(activity, content, loading, failed, null, null);
    }

    public void setState(int state) {
        setViewShown(state);
    }
}
