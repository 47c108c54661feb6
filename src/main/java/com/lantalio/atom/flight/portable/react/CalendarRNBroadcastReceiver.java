package com.lantalio.atom.flight.portable.react;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.lantalio.atom.flight.Manifest;

import java.lang.ref.WeakReference;

/**
 * Takes the date a React Native calendar page broadcasts and makes it the result of the activity
 * that opened the calendar, once the navigator has opened one (request code set).
 */
public class CalendarRNBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.lantalio.atom.flight.CALENDAR_RESULT";

    private static final CalendarRNBroadcastReceiver instance = new CalendarRNBroadcastReceiver();

    private WeakReference<Activity> activityRef;
    private int requestCode;

    public static CalendarRNBroadcastReceiver getInstance() {
        return instance;
    }

    public void register(Activity activity) {
        Activity old = activityRef == null ? null : activityRef.get();
        if (old != null) {
            try {
                old.unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
            }
        }
        activityRef = new WeakReference<Activity>(activity);
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(this, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            // A receiver registered below Android 13 is exported; only senders signed like this app
            // hold the permission.
            activity.registerReceiver(this, new IntentFilter(ACTION), Manifest.permission.CALENDAR_RESULT, null);
        }
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            if (requestCode > 0) {
                activity.setResult(Activity.RESULT_OK, new Intent().putExtras(intent));
            }
        }
    }
}
