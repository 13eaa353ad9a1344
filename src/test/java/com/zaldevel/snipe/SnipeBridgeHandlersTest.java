/*
 * Tests the handlers that SnipeBridgeHandlers registers, feeding each call in through a page queue
 * with pageSends. setUp starts the fusion SDK, registers the handlers and loads the page, in that
 * order, so every call in a queue finds its handler. Calls without a callbackId are checked by
 * what they change: toast, clipboard, log, published events or activity state. Calls with one are
 * checked through answers(), keyed by callbackId in the order they arrived.
 */
package com.zaldevel.snipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.galsavan.android.event.EventPublisher;
import com.galsavan.android.event.EventSubscribe;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.iface.IFusionSDKListener;
import com.zaldevel.jsbridge.BridgePageTest;
import com.zaldevel.snipe.handler.ActivityCloseHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SnipeBridgeHandlers' handlers as a page calls them, with the fusion SDK started as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SnipeBridgeHandlersTest extends BridgePageTest {

    private final SnipeBridgeHandlers<Activity> handlers = new SnipeBridgeHandlers<>(activity);

    // FusionSDK as BridgeApplication starts it, then initialized by the game's activity
    static void startFusion(Activity activity) {
        Application app = RuntimeEnvironment.getApplication();
        FusionSDK sdk = FusionSDK.getInstance();
        sdk.setOnCreateCompatible(true);
        sdk.onAppAttachBaseContext(app, app.getBaseContext());
        sdk.onAppCreate(app);
        // A dynamic proxy implements the listener interface and returns null for every method, so
        // nothing the SDK reports reaches the test.
        sdk.setSDKListener((IFusionSDKListener) Proxy.newProxyInstance(IFusionSDKListener.class.getClassLoader(),
                new Class<?>[]{IFusionSDKListener.class}, (proxy, method, args) -> null));
        sdk.init(activity);
    }

    @Before
    public void setUp() {
        startFusion(activity);
        handlers.registerHandlers(webView);
        loadPage();
    }

    @Test
    public void noticesShowCopyAndLog() throws Exception {
        // All three calls pass a null callbackId, so no answers come back and the checks read the
        // toast, the clipboard and the log instead.
        pageSends("[" + call("toast", "{\"tips\":\"saved\"}", null) + ","
                + call("copyToClipboard", "{\"text\":\"GIFT-42\"}", null) + ","
                + call("jsHandlerException", "TypeError: x is undefined", null) + "]");

        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The page's error text is logged under tag JsException, with "page exception: " put
        // before it.
        assertEquals("page exception: TypeError: x is undefined", ShadowLog.getLogsForTag("JsException").get(0).msg);
    }

    @Test
    public void valueHandlersAnswerTheirValues() throws Exception {
        pageSends("[" + call("getSDKVersion", "", "page_1") + "," + call("getFusionParameters", "", "page_2") + ","
                + call("getDeviceInfos", "", "page_3") + "," + call("getDisplayInfos", "", "page_4") + "]");

        Map<String, String> answers = answers();
        // Each value handler answers a JSON object; the fusion parameters are compared as a whole
        // string, so their key order matters.
        assertEquals("{\"versionName\":\"1.0.20\",\"versionCode\":1020}", answers.get("page_1"));
        assertEquals("{\"appId\":1065,\"channelId\":65,\"subChannelId\":6501,\"mainChannel\":\"elvano\","
                + "\"zoneId\":\"1\",\"zoneDesc\":\"cn\",\"debugMode\":false}", answers.get("page_2"));
        // Device and display answers are parsed and compared with the running environment's own
        // values, except sdkInt, which is fixed at 35.
        JSONObject device = new JSONObject(answers.get("page_3"));
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals(35, device.getInt("sdkInt"));
        JSONObject display = new JSONObject(answers.get("page_4"));
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, display.getInt("width"));
        assertEquals(metrics.heightPixels, display.getInt("height"));
        // For the display the test runs on, landscape must be false.
        assertFalse(display.getBoolean("landscape"));
    }

    @Test
    public void localStorageKeepsThePagesValues() throws Exception {
        HashMap<String, String> kept = new HashMap<>();
        kept.put("lang", "en");
        // The map is passed in already holding lang=en, so the page can read a value it never set.
        handlers.registerLocalStorageHandlers(webView, kept);

        pageSends("[" + call("setLocalStorage", "{\"key\":\"name\",\"value\":\"ann\"}", null) + ","
                + call("containsKey", "{\"key\":\"name\"}", "page_1") + ","
                + call("getLocalStorage", "{\"key\":\"name\"}", "page_2") + ","
                + call("getLocalStorage", "{\"key\":\"lang\"}", "page_3") + ","
                + call("remove", "{\"key\":\"name\"}", null) + ","
                + call("containsKey", "{\"key\":\"name\"}", "page_4") + "]");

        // set and remove carry no callbackId, so only the four queries answer; contains turns from
        // true to false once remove has run.
        assertEquals("{page_1={\"key\":\"name\",\"contains\":true}, page_2={\"key\":\"name\",\"value\":\"ann\"}, "
                + "page_3={\"key\":\"lang\",\"value\":\"en\"}, page_4={\"key\":\"name\",\"contains\":false}}",
                answers().toString());
    }

    @Test
    public void emptyStorageKeysKeepNothing() throws Exception {
        handlers.registerLocalStorageHandlers(webView, new HashMap<>());

        // An empty key is stored nowhere; a get with no key at all answers with key "" and the
        // value from its own data, "fallback".
        pageSends("[" + call("setLocalStorage", "{\"key\":\"\",\"value\":\"x\"}", null) + ","
                + call("containsKey", "{\"key\":\"\"}", "page_1") + ","
                + call("getLocalStorage", "{\"value\":\"fallback\"}", "page_2") + "]");

        assertEquals("{page_1={\"key\":\"\",\"contains\":false}, page_2={\"key\":\"\",\"value\":\"fallback\"}}",
                answers().toString());
    }

    @Test
    public void activityCloseTellsTheParentAndClosesWhenAsked() throws Exception {
        List<Object> published = new ArrayList<>();
        EventPublisher.instance().register(new Object() {
            // Subscribes to event 2, the event the close handler publishes with parentEventPara
            // when parentEvent is true.
            @EventSubscribe(event = 2)
            void onParentEvent(Object para) {
                published.add(para);
            }
        });
        webView.registerHandler("closePage", new ActivityCloseHandler<>(activity));

        pageSends("[" + call("closePage", "{\"parentEvent\":true,\"parentEventPara\":\"reload\"}", "page_1") + "]");
        // parentEvent publishes "reload" once; without close the activity stays open.
        assertEquals("[reload]", published.toString());
        assertFalse(activity.isFinishing());

        pageSends("[" + call("closePage", "{\"close\":true,\"callbackContent\":\"bye\"}", "page_2") + "]");
        // The second call has no parentEvent, so nothing more is published, and close true
        // finishes the activity.
        assertEquals("[reload]", published.toString());
        assertTrue(activity.isFinishing());
        // Without callbackContent the answer carries an empty string; with it, the given text.
        assertEquals("{page_1={\"callbackContent\":\"\"}, page_2={\"callbackContent\":\"bye\"}}", answers().toString());
    }
}
