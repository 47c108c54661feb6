// Stand-in for the app platform's title-bar centre area holding a custom view.
package com.lantalio.patch.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class TitleBarCenterItem extends FrameLayout {

    public TitleBarCenterItem(Context context, int mode) {
        super(context);
    }

    public void setCustomView(View view) {
        removeAllViews();
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public void requestRelayout() {
        requestLayout();
    }
}
