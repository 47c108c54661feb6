/*
 * Keeps the fragment's travelDays in step with the travel-day field. After each edit, the text
 * with every "天" removed is parsed as an integer.
 */
package com.lantalio.atom.flight.modules.reserve;

import android.text.Editable;
import android.text.TextWatcher;

/** The travel-day field: its number (with or without "天") is the trip length. */
class TravelDaysWatcher implements TextWatcher {
    private final FlightReserveFillFragment fragment;

    TravelDaysWatcher(FlightReserveFillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // "5天" becomes "5" and yields 5.
        String days = s.toString().replace("天", "");
        try {
            // An empty field gives 0 without attempting a parse.
            fragment.travelDays = days.length() == 0 ? 0 : Integer.parseInt(days);
        } catch (NumberFormatException e) {
            fragment.travelDays = 0;
        }
    }
}
