/*
 * Retry handler that resets the fragment's load flags and starts the page load and the fares
 * request again at the same time.
 */
package com.lantalio.atom.flight.activity;

import android.view.View;

/**
 * Loads the article page and its fares again after a failure.
 */
class RetryClickListener implements View.OnClickListener {
    private final ArticlePageFragment fragment;

    RetryClickListener(ArticlePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // loaded and flightData are cleared first, so the chrome listener can show state 5 again
        // during the reload and the earlier fares are gone before the new answer comes.
        fragment.loaded = false;
        fragment.flightData = null;
        fragment.pageStateHelper.setState(5);
        fragment.webView.loadPage(fragment.articleInfo.pageURL);
        fragment.requestPriceDetail(fragment.createResultParam());
    }
}
