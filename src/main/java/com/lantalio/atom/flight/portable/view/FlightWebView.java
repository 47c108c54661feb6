/*
 * Turns on JavaScript and installs its own WebViewClient and WebChromeClient, which share a failed
 * flag. A main-frame error sets the flag, and while it is set the finish and progress callbacks
 * are held back, so the listener gets the error without a matching finish. The flag is cleared
 * when a page starts or when loadPage is called.
 */
package com.lantalio.atom.flight.portable.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view of the program's pages: reports the end of a page load, a failed load and the progress.
 */
public class FlightWebView extends WebView {

    public interface LoadListener {
        void onPageFinished(String url);

        void onReceivedError(String description);
    }

    public interface ChromeListener {
        void onProgressChanged(int newProgress);
    }

    /**
     * Public fields read at callback time, so a listener set after loading starts still gets later
     * events; null means none.
     */
    public LoadListener loadListener;
    public ChromeListener chromeListener;
    private boolean failed;

    public FlightWebView(Context context) {
        this(context, null);
    }

    public FlightWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                failed = false;
            }

            // WebView calls this overload only from API 23 on, so older systems report no errors
            // here.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors of subresources such as images or scripts are ignored; only a failed main
                // document counts.
                if (request.isForMainFrame()) {
                    failed = true;
                    if (loadListener != null) {
                        loadListener.onReceivedError(String.valueOf(error.getDescription()));
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // WebView still calls onPageFinished after a failed load; the flag keeps that call
                // from reaching the listener as a success.
                if (!failed && loadListener != null) {
                    loadListener.onPageFinished(url);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (!failed && chromeListener != null) {
                    chromeListener.onProgressChanged(newProgress);
                }
            }
        });
    }

    public void loadPage(String url) {
        // Cleared before loading, so a failure of the previous page does not hide this page's
        // events.
        failed = false;
        loadUrl(url);
    }
}
