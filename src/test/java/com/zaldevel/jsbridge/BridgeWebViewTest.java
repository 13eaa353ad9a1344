package com.zaldevel.jsbridge;

import static org.junit.Assert.assertEquals;

import com.zaldevel.snipe.BaseBridgeHandler;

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

    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        webView.registerHandler("echo", new BaseBridgeHandler() {
            @Override
            public void handle(String s, ResponseCallback callback) {
                calls.add(s);
                callback.respond("echo " + s);
            }
        });
        loadPage();
    }

    @Test
    public void pageCallRunsItsHandlerAndTheAnswerReachesThePage() throws Exception {
        pageSends("[{\"handlerName\":\"echo\",\"data\":\"{\\\"tips\\\":\\\"a + b\\\"}\",\"callbackId\":\"page_1\"}]");

        assertEquals("[{\"tips\":\"a + b\"}]", calls.toString());
        JSONObject answer = message(scripts.get(scripts.size() - 1));
        assertEquals("page_1", answer.getString("responseId"));
        assertEquals("echo {\"tips\":\"a + b\"}", answer.getString("responseData"));
    }

    @Test
    public void pageAnswersReachTheCallbackOfTheirId() throws Exception {
        List<String> answers = new ArrayList<>();
        webView.callHandler("greet", "one", data -> answers.add("one:" + data));
        webView.callHandler("greet", "two", data -> answers.add("two:" + data));
        String first = message(scripts.get(scripts.size() - 2)).getString("callbackId");
        String second = message(scripts.get(scripts.size() - 1)).getString("callbackId");

        pageSends("[{\"responseId\":\"" + second + "\",\"responseData\":\"B\"},"
                + "{\"responseId\":\"" + first + "\",\"responseData\":\"A\"}]");

        assertEquals("[two:B, one:A]", answers.toString());
    }

    @Test
    public void unknownHandlerNameRunsNothingAndTheQueueGoesOn() throws Exception {
        int before = scripts.size();
        pageSends("[{\"handlerName\":\"missing\",\"data\":\"x\",\"callbackId\":\"page_1\"},"
                + "{\"handlerName\":\"echo\",\"data\":\"y\",\"callbackId\":\"page_2\"}]");

        assertEquals("[y]", calls.toString());
        // the queue's fetch, then the one answer
        assertEquals(before + 2, scripts.size());
        assertEquals("page_2", message(scripts.get(before + 1)).getString("responseId"));
    }
}
