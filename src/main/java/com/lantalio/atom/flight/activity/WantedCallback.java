/*
 * Network callback for the "want to go" request: on success it copies the returned count into the
 * fragment's data and its count view.
 */
package com.lantalio.atom.flight.activity;

import com.lantalio.atom.flight.model.response.flight.ArticleFlightResult;
import com.lantalio.patch.task.NetworkCallback;
import com.lantalio.patch.task.NetworkParam;

/**
 * Shows the "want to go" count the server keeps once it has taken the tap.
 */
class WantedCallback implements NetworkCallback {
    private final ArticlePageFragment fragment;

    WantedCallback(ArticlePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        ArticleFlightResult result = (ArticleFlightResult) param.result;
        // The count updates only when there are fares data to hold it and the fragment is still
        // attached; otherwise the answer is dropped.
        if (result != null && result.bstatus.code == 0 && result.data != null && fragment.flightData != null
                && fragment.getActivity() != null) {
            fragment.flightData.numInterested = result.data.numInterested;
            fragment.loveCountView.setText("" + result.data.numInterested);
        }
    }

    /**
     * Cancel and error leave the shown count as it was.
     */
    @Override
    public void onMsgSearchCancelled(NetworkParam param) {
    }

    @Override
    public void onMsgSearchError(NetworkParam param) {
    }
}
