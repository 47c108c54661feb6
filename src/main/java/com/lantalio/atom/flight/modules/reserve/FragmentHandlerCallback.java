package com.lantalio.atom.flight.modules.reserve;

import android.os.Handler;
import android.os.Message;

/** The fragment's handler only runs posted tasks; it takes no messages of its own. */
class FragmentHandlerCallback implements Handler.Callback {
    FragmentHandlerCallback(FlightReserveFillFragment fragment) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}