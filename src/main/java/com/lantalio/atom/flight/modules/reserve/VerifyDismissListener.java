/*
 * When the verify-code dialog closes, zeroes the countdown and sends message 0 so the handler
 * stops the timer. If the phone reminder is still selected while no phone number is shown, it is
 * clicked again to turn it off.
 */
package com.lantalio.atom.flight.modules.reserve;

import android.content.DialogInterface;
import android.view.View;

/** Code dialog closed: the countdown stops, and an unverified phone reminder is turned off again. */
class VerifyDismissListener implements DialogInterface.OnDismissListener {
    private final FlightReserveFillFragment fragment;

    VerifyDismissListener(FlightReserveFillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.vCodeCountdown = 0;
        fragment.vCodeHandler.sendEmptyMessage(0);
        // A visible phone number means the phone was verified, so the reminder stays selected.
        if (fragment.phoneRemindView != null && fragment.phoneRemindView.isSelected()
                && fragment.phoneNumTv.getVisibility() != View.VISIBLE) {
            fragment.phoneRemindView.performClick();
        }
    }
}
