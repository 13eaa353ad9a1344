package com.zaldevel.snipe;

import com.zaldevel.jsbridge.BridgePageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Example, not a test: an activity's BridgeWebView with SnipeBridgeHandlers' handlers; the page calls
 * them as its script does (HelixBridge.callHandler queues, signals helix://message, hands the queue
 * back as helix://return/...) and the answers the page gets are printed. Run it by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeExample extends BridgePageTest {

    @Test
    public void run() throws Exception {
        SnipeBridgeHandlersTest.startFusion(activity);
        new SnipeBridgeHandlers<>(activity).registerHandlers(webView);
        loadPage();

        String[] names = {"getSDKVersion", "getFusionParameters", "getDeviceInfos", "getDisplayInfos", "toast"};
        StringBuilder queue = new StringBuilder("[");
        for (int i = 0; i < names.length; i++) {
            String data = names[i].equals("toast") ? "{\"tips\":\"Hello from the page\"}" : "";
            queue.append(i == 0 ? "" : ",").append(call(names[i], data, "page_" + (i + 1)));
        }
        System.out.println("page's queue: " + queue.append("]"));
        pageSends(queue.toString());

        for (int i = 0; i < names.length; i++) {
            String answer = answers().get("page_" + (i + 1));
            System.out.println(names[i] + " -> " + (answer == null ? "(no answer)" : answer));
        }
        System.out.println("toast shown: " + ShadowToast.getTextOfLatestToast());
    }
}
