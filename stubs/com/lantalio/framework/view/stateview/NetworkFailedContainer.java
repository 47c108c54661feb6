// Stand-in for the platform's network-failed state view: a message and a retry button whose id is the platform's 1946550349.
package com.lantalio.framework.view.stateview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NetworkFailedContainer extends LinearLayout {

    /** The platform's id of the retry button (looked up by the app as @From(1946550349)). */
    public static final int RETRY_BUTTON_ID = 1946550349;

    public NetworkFailedContainer(Context context) {
        this(context, null);
    }

    public NetworkFailedContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView message = new TextView(context);
        message.setText("网络连接失败，请检查网络后重试");
        message.setTextColor(0xff333333);
        addView(message);
        Button retry = new Button(context);
        retry.setId(RETRY_BUTTON_ID);
        retry.setText("重试");
        addView(retry);
    }
}
