/*
 * Click handler that hands its fragment to the static FlightReserveFillFragment.openContactPicker.
 */
package com.lantalio.atom.flight.modules.reserve;

import android.view.View;

/** Picks the number from the saved travellers. */
class PhoneContactListener implements View.OnClickListener {
    private final FlightReserveFillFragment fragment;

    PhoneContactListener(FlightReserveFillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A static call with the fragment as argument, so this listener keeps no state beyond that
        // reference.
        FlightReserveFillFragment.openContactPicker(fragment);
    }
}
