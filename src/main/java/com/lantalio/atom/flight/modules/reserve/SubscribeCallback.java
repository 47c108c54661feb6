/*
 * Runs once the subscribe-notice dialog has finished. It opens the detail page of the reminder
 * just saved, using the id carried in the edit result. Nothing happens if the fragment no longer
 * has an activity.
 */
package com.lantalio.atom.flight.modules.reserve;

import com.lantalio.atom.flight.common.dialog.SubscribeNoticeDialog;
import com.lantalio.atom.flight.model.response.flight.FlightReserveEditUIResult;

/** After the notification question the new reminder's detail opens. */
class SubscribeCallback implements SubscribeNoticeDialog.Callback {
    private final FlightReserveFillFragment fragment;
    private final FlightReserveEditUIResult result;

    SubscribeCallback(FlightReserveFillFragment fragment, FlightReserveEditUIResult result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void onFinish() {
        // A detached fragment has no activity from which to open the detail page.
        if (fragment.getActivity() != null) {
            FlightReserveFillFragment.openReserveDetail(fragment, result.data.id);
        }
    }
}
