/*
 * Drives BridgeWebViewClient through the shadow WebView and checks three things. It checks which
 * urls it leaves to the WebView and which it takes for the bridge. It checks that calls made
 * before the page finished are held, then flushed after the bridge script. It checks that every
 * SSL error ends in a cancel, whatever the dialog answer. After each dialog action the main looper
 * is idled, so the click's posted work runs before the next error.
 */
package com.zaldevel.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.SslErrorHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * What BridgeWebViewClient does with the page's urls, page loads and SSL errors.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewClientTest extends BridgePageTest {

    @Test
    public void webUrlsLoadAndBridgeUrlsGoToTheBridge() {
        loadPage();

        assertFalse(client().shouldOverrideUrlLoading(webView, "https://game.example/next.html"));
        // Returning false means the WebView loads the url itself; an upper-case scheme is treated
        // the same as a lower-case one.
        assertFalse(client().shouldOverrideUrlLoading(webView, "HTTP://game.example/next.html"));
        // a stray "%" is no escape: the url stays as it is
        assertFalse(client().shouldOverrideUrlLoading(webView, "https://game.example/100%.html"));
        // a signal: the bridge asks the page for its queue
        assertTrue(client().shouldOverrideUrlLoading(webView, "helix://message/1"));
        assertEquals(BridgeWebView.JS_FETCH_QUEUE, scripts.get(scripts.size() - 1));
    }

    @Test
    public void messagesQueuedBeforeThePageFinishedGoOutWhenItFinishes() throws Exception {
        webView.callHandler("greet", "a", null);
        webView.callHandler("greet", "b", null);
        // Before the page has finished loading, callHandler evaluates nothing, so the two calls
        // are held.
        assertTrue(scripts.isEmpty());

        loadPage();
        String bridgeScript;
        // The bridge script is read from the app's assets so that the first evaluated script can
        // be compared with it exactly.
        try (InputStream in = activity.getAssets().open(BridgeUtil.BRIDGE_SCRIPT)) {
            bridgeScript = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Page finish gives three scripts in order: the bridge script, then the held calls in the
        // order they were made, "a" before "b".
        assertEquals(3, scripts.size());
        assertEquals(bridgeScript, scripts.get(0));
        assertEquals("a", message(scripts.get(1)).getString("data"));
        assertEquals("b", message(scripts.get(2)).getString("data"));

        // once the page is up, a call goes out at once
        webView.callHandler("greet", "c", null);
        assertEquals("c", message(scripts.get(3)).getString("data"));
    }

    @Test
    public void sslErrorCancelsTheLoadWhateverThePlayerTaps() {
        List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // One certificate serves all three errors; only the error type changes between them.
        SslCertificate certificate = new SslCertificate("game.example", "ca.example", "", "");

        client().onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, certificate, "https://game.example/"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // For SSL_UNTRUSTED the dialog names the untrusted authority and says the page will not
        // load.
        assertEquals("The certificate authority is not trusted. The page will not be loaded.",
                shadowOf(dialog).getMessage().toString());
        // Even the positive button ends in cancel, as the final check shows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted, so the handler's answer is recorded
        // before the next error comes.
        shadowOf(Looper.getMainLooper()).idle();

        client().onReceivedSslError(webView, handler, new SslError(SslError.SSL_EXPIRED, certificate, "https://game.example/"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // back, or a tap beside the dialog
        client().onReceivedSslError(webView, handler, new SslError(SslError.SSL_IDMISMATCH, certificate, "https://game.example/"));
        ShadowAlertDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        // Three errors gave three cancels, and proceed was not called for any of them.
        assertEquals("[cancel, cancel, cancel]", answers.toString());
    }
}
