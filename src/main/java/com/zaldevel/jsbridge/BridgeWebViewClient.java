package com.zaldevel.jsbridge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

/**
 * Web view client that routes bridge protocol urls to the BridgeWebView
 */
public class BridgeWebViewClient extends WebViewClient {
    private static final String TAG = "c";
    /**
     * Weak references keep this client from holding the view and activity alive; get() can return
     * null once they are collected.
     */
    private WeakReference<BridgeWebView> webView;
    private WeakReference<Activity> activity;
    private WebViewCallback callback;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = new WeakReference<>(webView);
        // The owner activity is read only once, here, and is used only to show the SSL error
        // dialog.
        this.activity = new WeakReference<>(webView.getOwnerActivity());
    }

    /**
     * Returns true when the WebView must not load the URL itself.
     */
    private boolean handleUrl(WebView view, String url) {
        // A null or empty URL is swallowed so nothing is loaded.
        if (TextUtils.isEmpty(url)) {
            // empty url, intercept directly
            return true;
        }

        try {
            // decode the url
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        // The web-scheme check ignores case, but the helix prefixes below are matched
        // case-sensitively against the decoded URL.
        String lcUrl = url.toLowerCase();
        if (lcUrl.startsWith("http://")
                || lcUrl.startsWith("https://")) {
            // web url, just load it
            return false;
        }


        // The callback sees only non-web URLs, and only while the view is still alive; if it
        // returns true, the bridge never sees the URL.
        if (callback != null && webView.get() != null) {
            // callback url loading
            boolean isIntercept = callback.shouldOverrideUrl(view, url);
            if (isIntercept) {
                return true;
            }
        }

        // handle bridge protocol url
        if (url.startsWith("helix://return/")) {
            // handle returned data
            BridgeWebView wv = webView.get();
            if (wv != null) {
                wv.handlerReturnData(url);
            }
            // True is returned even when the view is gone, so a bridge URL is never loaded as a
            // page.
            return true;
        } else if (url.startsWith("helix://")) {
            // flush the message queue
            BridgeWebView wv = webView.get();
            if (wv != null) {
                wv.flushMessageQueue();
            }
            return true;
        }

        // Any other scheme is left for the WebView to handle.
        return false;
    }

    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        BridgeUtil.loadJavascript(view, "");

        // The callback hears about the finished page before any queued startup message is
        // dispatched.
        if (callback != null) {
            callback.onPageFinished(view, url);
        }

        BridgeWebView bridgeWebView = webView.get();
        if (bridgeWebView == null) {
            return;
        }

        // dispatch the messages queued before the page was ready
        if (null != bridgeWebView.getStartupMessage()) {
            // Queued messages go out in list order, and the list is then set to null so a later
            // page finish does not send them again.
            for (BridgeMessage m : bridgeWebView.getStartupMessage()) {
                bridgeWebView.dispatchMessage(m);
            }
            bridgeWebView.setStartupMessage(null);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if (callback != null) {
            callback.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (callback != null) {
            callback.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        Activity ownerActivity = activity.get();
        // With no activity there is nowhere to show a dialog, so the load is cancelled at once.
        if (ownerActivity == null) {
            handler.cancel();
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(ownerActivity);
        // Codes not listed in the switch keep this default text, and SSL_INVALID maps to the same
        // text.
        String message = "A generic error occurred";

        switch (error.getPrimaryError()) {
            case SslError.SSL_DATE_INVALID:
                message = "The date of the certificate is invalid";
                break;
            case SslError.SSL_INVALID:
                message = "A generic error occurred";
                break;
            case SslError.SSL_NOTYETVALID:
                message = "The certificate is not yet valid.";
                break;
            case SslError.SSL_EXPIRED:
                message = "The certificate has expired.";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "The certificate Hostname mismatch.";
                break;
            case SslError.SSL_UNTRUSTED:
                message = "The certificate authority is not trusted.";
                break;
        }
        // Every message ends with this sentence, for example "The certificate has expired. The
        // page will not be loaded."
        message += " The page will not be loaded.";

        builder.setTitle("SSL Certificate Error");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A certificate error is never ignored: the load is cancelled
                handler.cancel();
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        // Dismissing the dialog with back or an outside touch also cancels, so the handler gets an
        // answer on every dialog path.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The guard keeps the call to getUrl on API 21 and above; otherwise false lets the WebView
        // load the URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return handleUrl(view, request.getUrl().toString());
        } else {
            return false;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The older string overload goes through the same handleUrl logic.
        return handleUrl(view, url);
    }
}
