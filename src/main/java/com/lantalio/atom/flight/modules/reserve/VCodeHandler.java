/*
 * Receives countdown ticks on the main thread and pushes the remaining seconds into the
 * verify-code dialog. When the countdown is over, it cancels the timer and stores the cleared
 * timer and reset count that the fragment supplies.
 */
package com.lantalio.atom.flight.modules.reserve;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Code countdown on the main thread: 1 = a second passed, 0 = the countdown ended. */
class VCodeHandler extends Handler {
    private final FlightReserveFillFragment fragment;

    VCodeHandler(FlightReserveFillFragment fragment) {
        // Binding to the main looper lets handleMessage touch the dialog even when ticks are sent
        // from a timer thread.
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // A tick of 1 still ends the countdown if the count has already reached 0.
        if (msg.what == 0 || fragment.vCodeCountdown <= 0) {
            if (fragment.vCodeTimer != null) {
                fragment.vCodeTimer.cancel();
            }
            fragment.vCodeTimer = FlightReserveFillFragment.clearVCodeTimer(fragment);
            fragment.vCodeCountdown = FlightReserveFillFragment.resetVCodeCountdown(fragment);
        }
        if (fragment.verifyCodeDialog != null) {
            fragment.verifyCodeDialog.setCountdown(fragment.vCodeCountdown);
        }
    }
}
