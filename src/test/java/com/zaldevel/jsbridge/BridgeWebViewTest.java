/*
 * Exercises both directions of BridgeWebView. A page call is routed to the handler registered
 * under its name and answered with its callbackId. Page answers are matched to native callbacks by
 * id. setUp registers "closePage" before loading the page, so the page's messages find it.
 */
package com.zaldevel.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaldevel.snipe.handler.ActivityCloseHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls between the page and native handlers, as BridgeWebView routes them.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest extends BridgePageTest {

    @Before
    public void setUp() {
        webView.registerHandler("closePage", new ActivityCloseHandler<>(activity));
        loadPage();
    }

    @Test
    public void pageCallRunsItsHandlerAndTheAnswerReachesThePage() throws Exception {
        // The data carries no close flag, so the handler answers with its callbackContent and
        // leaves the activity open.
        pageSends("[" + call("closePage", "{\"callbackContent\":\"a + b\"}", "page_1") + "]");

        JSONObject answer = message(scripts.get(scripts.size() - 1));
        assertEquals("page_1", answer.getString("responseId"));
        assertEquals("{\"callbackContent\":\"a + b\"}", answer.getString("responseData"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pageAnswersReachTheCallbackOfTheirId() throws Exception {
        List<String> answers = new ArrayList<>();
        webView.callHandler("greet", "one", data -> answers.add("one:" + data));
        webView.callHandler("greet", "two", data -> answers.add("two:" + data));
        // Each callHandler writes one script; the callbackId in its message is the id the page
        // must answer with.
        String first = message(scripts.get(scripts.size() - 2)).getString("callbackId");
        String second = message(scripts.get(scripts.size() - 1)).getString("callbackId");

        // The page answers the second call first, and the callbacks run in the queue's order, not
        // in the order of the calls.
        pageSends("[{\"responseId\":\"" + second + "\",\"responseData\":\"B\"},"
                + "{\"responseId\":\"" + first + "\",\"responseData\":\"A\"}]");

        assertEquals("[two:B, one:A]", answers.toString());
    }

    @Test
    public void unknownHandlerNameRunsNothingAndTheQueueGoesOn() throws Exception {
        int before = scripts.size();
        // "missing" has no handler, so page_1 gets no answer, yet page_2 behind it in the same
        // queue is still run.
        pageSends("[" + call("missing", "x", "page_1") + "," + call("closePage", "{}", "page_2") + "]");

        // the queue's fetch, then the one answer
        assertEquals(before + 2, scripts.size());
        assertEquals("page_2", message(scripts.get(before + 1)).getString("responseId"));
    }
}
