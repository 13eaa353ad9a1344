/*
 * Both tests serve the fusion endpoints, start the app, attach the listener and then call
 * onSwitchAccount, waiting on the tokens, results and received lists they share with
 * FusionTestBase before asserting on them.
 */
package com.galsavan.android.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A switch of account with data is authorized at user/gettoken; a newer authorization
 * cancels the pending one, whose answer is dropped.
 */
public class FusionAuthTest extends FusionTestBase {

    /**
     * Counts the token requests the server got; the trailing space in the prefix keeps longer
     * paths from being counted.
     */
    private int tokenRequests() {
        int n = 0;
        for (String request : received) {
            if (request.startsWith("/user/gettoken ")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void switchAccountAuthorizes() throws Exception {
        serve();
        startApp(null);
        sdk.setSDKListener(listener);

        sdk.onSwitchAccount("one");
        await(() -> tokens.size() == 1);
        assertEquals("t-one", tokens.get(0).getToken());
        assertEquals("k-one", tokens.get(0).getUKey());
        // The stored token is the very object the listener received.
        assertSame(tokens.get(0), sdk.getFusionToken());

        sdk.onSwitchAccount("fail");
        await(() -> tokens.size() == 2);
        assertFalse(tokens.get(1).isSuccess());
        // One result per switch, the failed one included.
        assertEquals(2, results.size());
        assertTrue(received.get(0).contains("\"app_id\":1065"));
    }

    @Test
    public void newerAuthorizationDropsTheCancelledResult() throws Exception {
        serve();
        startApp(null);
        sdk.setSDKListener(listener);

        sdk.onSwitchAccount("two");
        sdk.onSwitchAccount("three");
        // Both requests must have gone out before the single answer counts.
        await(() -> tokenRequests() == 2 && tokens.size() == 1);
        // Gives a late answer for "two" time to arrive, so the size check below would catch it.
        settle();
        assertEquals(1, tokens.size());
        assertEquals("t-three", tokens.get(0).getToken());
    }
}
