/*
 * Maps the direct-flights switch to 1 (on) or 2 (off) and stores it in stop or interStop, chosen
 * by subscribeType. A new reference price is requested only when the stored value changed.
 */
package com.lantalio.atom.flight.modules.reserve;

import android.widget.CompoundButton;

/** "Direct flights only": stop (or interStop) 1 when on, 2 when off. */
class TimeQuantumSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final FlightReserveFillFragment fragment;

    TimeQuantumSwitchListener(FlightReserveFillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int value = isChecked ? 1 : 2;
        // Read before writing so the comparison below sees the previous value. subscribeType 1
        // picks stop; any other value picks interStop.
        int old = fragment.subscribeType == 1 ? fragment.stop : fragment.interStop;
        if (fragment.subscribeType == 1) {
            fragment.stop = value;
        } else {
            fragment.interStop = value;
        }
        // Re-setting the same state, for example old 1 and value 1, sends no request.
        if (old != value) {
            fragment.requestReferencePrice();
        }
    }
}
