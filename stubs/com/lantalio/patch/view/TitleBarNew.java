// Stand-in for the app platform's title bar: back button, centre item and buttons in a row.
package com.lantalio.patch.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarNew extends LinearLayout {

    public TitleBarNew(Context context) {
        this(context, null);
    }

    public TitleBarNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xff00838f);
        setMinimumHeight((int) (48 * context.getResources().getDisplayMetrics().density));
    }

    public void setTitleBar(boolean showBack, TitleBarCenterItem center, TitleBarItem... items) {
        removeAllViews();
        if (showBack) {
            TextView back = new TextView(getContext());
            back.setText("‹");
            back.setTextSize(24);
            back.setTextColor(0xffffffff);
            back.setPadding(24, 0, 24, 0);
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).onBackPressed();
                    }
                }
            });
            addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        if (center != null) {
            addView(center, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        if (items != null) {
            for (TitleBarItem item : items) {
                addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
    }
}
