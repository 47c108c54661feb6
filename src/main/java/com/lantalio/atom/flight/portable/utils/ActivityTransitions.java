/*
 * Applies page enter and exit animations from the platform's animation resources. Each method must
 * run right after startActivity or finish to affect that transition. openTransition and
 * closeTransition are aliases of the open and back animations.
 */
package com.lantalio.atom.flight.portable.utils;

import android.app.Activity;

/**
 * Page transition animations.
 */
public class ActivityTransitions {

    public static void applyOpenAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    public static void applyBackAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    public static void applyExitTransition(Activity activity) {
        // Zero means the entering page gets no animation.
        activity.overridePendingTransition(0, android.R.anim.fade_out);
    }

    public static void popupTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, 0);
    }

    public static void openTransition(Activity activity) {
        applyOpenAnimation(activity);
    }

    public static void closeTransition(Activity activity) {
        applyBackAnimation(activity);
    }
}
