/*
 * Click handler that resends a stored request. It switches the fragment's state view and restarts
 * the request with the fragment's task callback, using the param and key kept in the NetworkParam
 * given at construction.
 */
package com.lantalio.atom.flight.modules.reserve;

import android.view.View;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;

/** Button of the error state: loads the page again. */
class FilterRetryListener implements View.OnClickListener {
    private final FlightReserveFillFragment fragment;
    private final NetworkParam netParam;

    FilterRetryListener(FlightReserveFillFragment fragment, NetworkParam netParam) {
        this.fragment = fragment;
        this.netParam = netParam;
    }

    @Override
    public void onClick(View v) {
        // The state view switches before the request starts, so it is already showing while the
        // request runs.
        fragment.stateHelper.setViewShown(5);
        Request.startRequest(fragment.getTaskCallback(), netParam.param, netParam.key);
    }
}
