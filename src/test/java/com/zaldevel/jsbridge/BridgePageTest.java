package com.zaldevel.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * A BridgeWebView in an activity, and the page's side as its script drives it: under Robolectric
 * no script runs, so the scripts the bridge gives the page are kept and the page's urls are fed in.
 */
public abstract class BridgePageTest {

    protected final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    protected final List<String> scripts = new ArrayList<>();
    protected final BridgeWebView webView = new BridgeWebView(activity) {
        @Override
        public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
            scripts.add(script);
            super.evaluateJavascript(script, resultCallback);
        }
    };

    protected WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    protected void loadPage() {
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl("https://game.example/page.html");
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the page queued messages: it signals, the bridge asks for the queue, the page hands it back
    protected void pageSends(String queueJson) {
        assertTrue(client().shouldOverrideUrlLoading(webView, "helix://message/1"));
        assertEquals(BridgeWebView.JS_FETCH_QUEUE, scripts.get(scripts.size() - 1));
        assertTrue(client().shouldOverrideUrlLoading(webView, "helix://return/" + Uri.encode(queueJson)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the message that a script handed to the page
    protected static JSONObject message(String script) throws Exception {
        assertTrue(script, script.startsWith(BridgeWebView.JS_HANDLE_MESSAGE) && script.endsWith(");"));
        String quoted = script.substring(BridgeWebView.JS_HANDLE_MESSAGE.length(), script.length() - 2);
        return new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
    }
}
