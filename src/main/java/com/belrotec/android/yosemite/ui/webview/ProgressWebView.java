/*
 * Adds an 8-pixel horizontal progress bar as a child of the WebView and drives it from the chrome
 * client, while the view client tracks whether each page's main frame loaded. loadFailed is the
 * state shared between the view-client callbacks: onPageStarted clears it, a main-frame error sets
 * it, and onPageFinished reports its inverse to the LoadStateListener. Both listeners may be null
 * and can be swapped at any time, since each callback reads the field when it fires.
 */
package com.belrotec.android.yosemite.ui.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * WebView with a thin progress bar along its top. It reports the page title and, when a page has
 * finished, whether the main frame loaded without error.
 */
public class ProgressWebView extends WebView {
    private final ProgressBar progressBar;
    private TitleReceivedListener titleReceivedListener;
    private LoadStateListener loadStateListener;
    // Set by a main-frame error of the page being loaded, cleared when the next page starts.
    private boolean loadFailed = false;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // AbsoluteLayout-style params inherited by WebView: full width, 8 pixels high, placed at x
        // 0, y 0.
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 8, 0, 0));
        addView(progressBar);

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar shows while loading and disappears at 100, e.g. 40 keeps it visible and
                // 100 hides it until a later value below 100.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleReceivedListener != null) {
                    titleReceivedListener.onTitleReceived(title);
                }
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadFailed = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only the main frame counts; a failed image or script on a page that otherwise
                // loads does not mark the page as failed.
                if (request.isForMainFrame()) {
                    loadFailed = true;
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadStateListener != null) {
                    // Passes true unless a main-frame error arrived since the last onPageStarted.
                    loadStateListener.onLoadStateChanged(!loadFailed);
                }
            }
        });
    }

    public void setTitleReceivedListener(TitleReceivedListener listener) {
        this.titleReceivedListener = listener;
    }

    public void setLoadStateListener(LoadStateListener listener) {
        this.loadStateListener = listener;
    }

    public interface TitleReceivedListener {
        void onTitleReceived(String title);
    }

    public interface LoadStateListener {
        void onLoadStateChanged(boolean pageSucceed);
    }
}
