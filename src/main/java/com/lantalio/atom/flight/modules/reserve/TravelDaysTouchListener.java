package com.lantalio.atom.flight.modules.reserve;

import android.view.MotionEvent;
import android.view.View;

/** Touches on the travel-day field: a scroll takes focus off the price field. */
class TravelDaysTouchListener implements View.OnTouchListener {
    private final FlightReserveFillFragment fragment;

    TravelDaysTouchListener(FlightReserveFillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.handleTouch(event);
        return false;
    }
}