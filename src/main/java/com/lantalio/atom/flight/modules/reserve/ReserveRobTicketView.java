/*
 * LinearLayout that builds a single CheckBox in code. Callers fill it from an AutoTicket with
 * setData and attach a change listener with setOnCheckedChangeListener; the two calls must follow
 * that order.
 */
package com.lantalio.atom.flight.modules.reserve;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lantalio.atom.flight.model.response.flight.FlightReservePreCreateResult;

/**
 * Auto-ticket ("rob ticket") switch of the reminder form.
 */
public class ReserveRobTicketView extends LinearLayout {
    private final CheckBox checkBox;

    public ReserveRobTicketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created in the constructor rather than inflated, so the checkbox exists as soon as the
        // view does.
        checkBox = new CheckBox(context);
        addView(checkBox);
    }

    public void setData(FlightReservePreCreateResult.AutoTicket autoTicket) {
        // Clearing the listener first keeps setChecked below from firing it. The listener stays
        // cleared after setData returns, so a caller must attach it again after each setData.
        checkBox.setOnCheckedChangeListener(null);
        // autoTicket must not be null; a null argument throws here.
        checkBox.setText(autoTicket.title);
        checkBox.setChecked(autoTicket.switchStatus);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }
}
