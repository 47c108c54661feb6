package com.lantalio.atom.flight.activity;

import com.lantalio.atom.flight.portable.view.FlightWebView;

/**
 * Keeps the loading state shown while the article page is still loading.
 */
class ArticleWebChromeListener implements FlightWebView.ChromeListener {
    private final ArticlePageFragment fragment;

    ArticleWebChromeListener(ArticlePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(int newProgress) {
        if (newProgress < 100 && !fragment.loaded && fragment.getActivity() != null) {
            fragment.pageStateHelper.setState(5);
        }
    }
}
