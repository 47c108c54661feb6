package com.lantalio.atom.flight.modules.reserve;

import android.view.View;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

/** Retry button of the network-failed state: sends the failed request again. */
class RetryListener implements View.OnClickListener {
    private final FlightReserveFillFragment fragment;
    private final boolean input;
    private final NetworkParam netParam;

    RetryListener(FlightReserveFillFragment fragment, boolean input, NetworkParam netParam) {
        this.fragment = fragment;
        this.input = input;
        this.netParam = netParam;
    }

    @Override
    public void onClick(View v) {
        // A page load shows loading again; a submit goes back to the form and blocks as before.
        if (input) {
            fragment.stateHelper.setViewShown(5);
            Request.startRequest(fragment.getTaskCallback(), netParam.param, netParam.key);
        } else {
            fragment.stateHelper.setViewShown(1);
            Request.startRequest(fragment.getTaskCallback(), netParam.param, netParam.key, netParam.progressMessage,
                    RequestFeature.BLOCK, RequestFeature.CANCELABLE);
        }
    }
}