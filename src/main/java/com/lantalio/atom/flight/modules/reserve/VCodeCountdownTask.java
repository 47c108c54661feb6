package com.lantalio.atom.flight.modules.reserve;

import java.util.TimerTask;

/** One second of the code countdown (timer thread): the handler updates the dialog. */
class VCodeCountdownTask extends TimerTask {
    private final FlightReserveFillFragment fragment;

    VCodeCountdownTask(FlightReserveFillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.vCodeCountdown > 0) {
            fragment.vCodeCountdown--;
        }
        fragment.vCodeHandler.sendEmptyMessage(fragment.vCodeCountdown > 0 ? 1 : 0);
    }
}