/*
 * A horizontal, centred row holding an icon followed by a dark grey label, built in code in the
 * constructor; callers fill it through setLabel and setIcon.
 */
package com.lantalio.atom.flight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图标加文字的按钮
 */
public class BizRecommedButton extends LinearLayout {

    private final ImageView iconView;
    private final TextView labelView;

    public BizRecommedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        labelView = new TextView(context);
        labelView.setTextColor(0xff333333);
        // 20 dp in pixels by the screen density, e.g. 40 px at density 2.0; the cast truncates, so
        // density 1.33 gives 26 px.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        addView(iconView, new LayoutParams(size, size));
        addView(labelView);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }
}
