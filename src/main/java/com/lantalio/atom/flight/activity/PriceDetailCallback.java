/*
 * Network callback for the article fares request: it stores the returned data on the fragment and
 * asks the fragment to show it, or asks it to show the failed state.
 */
package com.lantalio.atom.flight.activity;

import com.lantalio.atom.flight.model.response.flight.ArticleFlightResult;
import com.lantalio.patch.task.NetworkCallback;
import com.lantalio.patch.task.NetworkParam;

/**
 * Takes the article's fares to the page; a failed answer shows the page's failed state.
 */
class PriceDetailCallback implements NetworkCallback {
    private final ArticlePageFragment fragment;

    PriceDetailCallback(ArticlePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        ArticleFlightResult result = (ArticleFlightResult) param.result;
        // Success needs a result, status code 0 and non-null data; anything else, including a
        // non-zero code, counts as failure.
        if (result != null && result.bstatus.code == 0 && result.data != null) {
            // Stored before showFlightInfo() so that call sees the new fares.
            fragment.flightData = result.data;
            fragment.showFlightInfo();
        } else {
            fragment.showFailedState();
        }
    }

    /**
     * A cancelled request changes nothing, so the page keeps its current state.
     */
    @Override
    public void onMsgSearchCancelled(NetworkParam param) {
    }

    @Override
    public void onMsgSearchError(NetworkParam param) {
        fragment.showFailedState();
    }
}
