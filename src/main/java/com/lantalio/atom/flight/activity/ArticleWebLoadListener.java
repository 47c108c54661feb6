package com.lantalio.atom.flight.activity;

import com.lantalio.atom.flight.portable.view.FlightWebView;

/**
 * The article page has loaded (the price bar may show) or failed (the failed state shows).
 */
class ArticleWebLoadListener implements FlightWebView.LoadListener {
    private final ArticlePageFragment fragment;

    ArticleWebLoadListener(ArticlePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(String url) {
        fragment.loaded = true;
        fragment.showFlightInfo();
    }

    @Override
    public void onReceivedError(String description) {
        fragment.loaded = false;
        fragment.showFailedState();
    }
}
