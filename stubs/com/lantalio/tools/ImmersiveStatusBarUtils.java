// Stand-in for the platform's immersive status bar helper.
package com.lantalio.tools;

import android.app.Activity;
import android.view.WindowManager;

public class ImmersiveStatusBarUtils {

    /** True when the activity's window draws under a translucent status bar. */
    public static boolean isNeedImmersive(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    public static void setStatusBarBgColorAndOffset(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
