package com.lantalio.atom.flight.modules.reserve;

import android.view.MotionEvent;
import android.view.View;

/** Touches on the departure row: a scroll takes focus off the price field. */
class DepTouchListener implements View.OnTouchListener {
    private final FlightReserveFillFragment fragment;

    DepTouchListener(FlightReserveFillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.handleTouch(event);
        return false;
    }
}