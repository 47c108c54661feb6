// Stand-in for React Native's application context: knows the current activity and hands
// activity results and new intents on to its listeners.
package com.facebook.react.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ReactApplicationContext extends ContextWrapper {

    private final List<ActivityEventListener> listeners = new ArrayList<ActivityEventListener>();
    private Activity currentActivity;

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        // The current activity follows application lifecycle callbacks in this stub, unlike React
        // Native, where the host's resume and destroy calls set it.
        if (getBaseContext() instanceof Application) {
            ((Application) getBaseContext()).registerActivityLifecycleCallbacks(new Tracker());
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        // A listener added twice is called twice here; React Native keeps listeners in a set.
        listeners.add(listener);
    }

    /** Called by the host activity with its results. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener l : new ArrayList<ActivityEventListener>(listeners)) {
            l.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** Called by the host activity with its new intents. */
    public void onNewIntent(Intent intent) {
        for (ActivityEventListener l : new ArrayList<ActivityEventListener>(listeners)) {
            l.onNewIntent(intent);
        }
    }

    private class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    }
}
