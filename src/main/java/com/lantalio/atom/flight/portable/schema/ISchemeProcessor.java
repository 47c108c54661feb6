/*
 * Lets a scheme handler reach the receiving activity: its Activity, its Context, and a plain
 * launch with extras.
 */
package com.lantalio.atom.flight.portable.schema;

import android.app.Activity;
import android.os.Bundle;

public interface ISchemeProcessor {
    Activity getActivity();

    android.content.Context getContext();

    void jumpActivity(Class<? extends Activity> target, Bundle bundle);
}
