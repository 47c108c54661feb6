/*
 * Reacts to confirmed take-off time slots. It refreshes the fragment's time-slot label first, then
 * calls the fragment's stale-trend check.
 */
package com.lantalio.atom.flight.modules.reserve;

import com.lantalio.atom.flight.common.dialog.TakeOffTimeDialog;

/** Slots confirmed: the label and the reference price follow. */
class TakeOffCallback implements TakeOffTimeDialog.OnConfirmListener {
    private final FlightReserveFillFragment fragment;

    TakeOffCallback(FlightReserveFillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        fragment.updateTimeQuantumText(true);
        FlightReserveFillFragment.clearTrendIfStale(fragment);
    }
}
