/*
 * A Runnable holding an activity and a flag; running it finishes that activity, and the flag
 * decides whether the exit animation plays.
 */
package com.lantalio.atom.flight.portable.utils;

import android.app.Activity;

/**
 * Finishes an activity later, optionally without the exit animation.
 */
public class FinishDelayTask implements Runnable {
    private final Activity activity;
    private final boolean noTransition;

    public FinishDelayTask(Activity activity, boolean noTransition) {
        this.activity = activity;
        this.noTransition = noTransition;
    }

    @Override
    public void run() {
        activity.finish();
        if (noTransition) {
            // Zero for both animation ids means no animation plays.
            activity.overridePendingTransition(0, 0);
        }
    }
}
