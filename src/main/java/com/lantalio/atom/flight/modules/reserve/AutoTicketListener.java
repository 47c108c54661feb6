package com.lantalio.atom.flight.modules.reserve;

import android.widget.CompoundButton;

/** The auto-ticket switch: changes the submit label and the reminder section. */
class AutoTicketListener implements CompoundButton.OnCheckedChangeListener {
    private final FlightReserveFillFragment fragment;

    AutoTicketListener(FlightReserveFillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        FlightReserveFillFragment.setAutoTicketChecked(fragment, isChecked);
    }
}