/*
 * Click handler for a reminder's description text. It makes the same toggleRemind call as
 * RemindCheckListener with the same view and reminder, so tapping either target toggles the same
 * state.
 */
package com.lantalio.atom.flight.modules.reserve;

import android.view.View;

import com.lantalio.atom.flight.model.response.flight.FlightReservePreCreateResult;
import com.lantalio.atom.flight.portable.view.IconFontTextView;

/** A reminder's description: toggles it like its check box. */
class RemindDescListener implements View.OnClickListener {
    private final FlightReserveFillFragment fragment;
    private final IconFontTextView view;
    private final FlightReservePreCreateResult.Remaind remaind;

    /**
     * The icon view passed here is the check box's view, not the description, so the toggle
     * updates the icon.
     */
    RemindDescListener(FlightReserveFillFragment fragment, IconFontTextView view, FlightReservePreCreateResult.Remaind remaind) {
        this.fragment = fragment;
        this.view = view;
        this.remaind = remaind;
    }

    @Override
    public void onClick(View v) {
        FlightReserveFillFragment.toggleRemind(fragment, view, remaind);
    }
}
