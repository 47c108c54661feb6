package com.lantalio.atom.flight.modules.reserve;

import android.view.MotionEvent;
import android.view.View;

/** Touches on the arrival row: a scroll takes focus off the price field. */
class ArrTouchListener implements View.OnTouchListener {
    private final FlightReserveFillFragment fragment;

    ArrTouchListener(FlightReserveFillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.handleTouch(event);
        return false;
    }
}