/*
 * A centred single-line caption in a clickable container that implements Checkable by keeping its
 * own flag and recolouring the caption. Nothing here toggles it on click, so the owning screen
 * calls setChecked or toggle.
 */
package com.lantalio.atom.flight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A filter button of the low-price list: a caption that turns blue while its panel is open.
 */
public class FlightSpecialBtn extends LinearLayout implements Checkable {
    private final TextView textView;
    private boolean checked;

    public FlightSpecialBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        textView = new TextView(context);
        textView.setSingleLine(true);
        addView(textView);
        // Runs the colour logic once so the caption starts dark grey rather than with the TextView
        // default colour.
        setChecked(false);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public String getText() {
        return textView.getText().toString();
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Checked shows the caption in blue, unchecked in dark grey.
        textView.setTextColor(checked ? 0xff1ba9ba : 0xff333333);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling also disables the caption and dims it to 40% opacity, while the checked colour
        // stays as it was.
        super.setEnabled(enabled);
        textView.setEnabled(enabled);
        textView.setAlpha(enabled ? 1f : 0.4f);
    }
}
