/*
 * Click handler bound to one reminder and its icon view; a click passes both, with the fragment,
 * to the static toggleRemind.
 */
package com.lantalio.atom.flight.modules.reserve;

import android.view.View;

import com.lantalio.atom.flight.model.response.flight.FlightReservePreCreateResult;
import com.lantalio.atom.flight.portable.view.IconFontTextView;

/** A reminder's check box. */
class RemindCheckListener implements View.OnClickListener {
    private final FlightReserveFillFragment fragment;
    private final IconFontTextView view;
    private final FlightReservePreCreateResult.Remaind remaind;

    /**
     * The reminder and its view are fixed at construction, so every click toggles the same pair.
     */
    RemindCheckListener(FlightReserveFillFragment fragment, IconFontTextView view, FlightReservePreCreateResult.Remaind remaind) {
        this.fragment = fragment;
        this.view = view;
        this.remaind = remaind;
    }

    @Override
    public void onClick(View v) {
        FlightReserveFillFragment.toggleRemind(fragment, view, remaind);
    }
}
