package com.zaldevel.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page events that BridgeWebViewClient passes on to its owner
 */
public interface WebViewCallback {
    // true when the url is taken by the owner
    boolean shouldOverrideUrl(WebView view, String url);

    void onPageFinished(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
