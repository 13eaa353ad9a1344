/*
 * Base for the game tests. For each test, a MockWebServer on port 18621 serves as the fusion
 * server and records every request. Helpers start the launcher and the game screen, answer the
 * game's init, and read back what reached the game. Messages are recovered by decoding the scripts
 * Cocos2dxJavascriptJavaBridge recorded. The waits alternate fake main looper time with real
 * sleeps, so work on other threads can land. Tests call launch or launchAndInit first, then bridge
 * methods, then awaitData for each answer.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.elvano.zhiwu.gamecenter.AdviceActivity;
import com.mellerel.openapi.MelleRel;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app as the manifest starts it (ElvaNoApplication, the launcher, then the game screen), the
 * fusion server of the fusion parameters (port 18621), and what reached the game side.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameAppTest {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final SDKBridge bridge = SDKBridge.getInstance();
    /** Path and body of each request the fusion server got. */
    protected final List<String> fusionRequests = new CopyOnWriteArrayList<>();
    private MockWebServer fusion;

    @Before
    public void serveFusion() throws Exception {
        fusion = new MockWebServer();
        fusion.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The dispatcher runs on the server's threads, so fusionRequests is a
                // CopyOnWriteArrayList that the test thread can read while it grows.
                fusionRequests.add(request.getPath() + " " + request.getBody().readUtf8());
                // Every request gets "{}" with the default status 200.
                return new MockResponse().setBody("{}");
            }
        });
        // The port is fixed so the fusion parameters' server address reaches this server; shutting
        // down in tearDown frees it for the next test.
        fusion.start(18621);
    }

    @After
    public void tearDown() throws Exception {
        fusion.shutdown();
    }

    /** The device's active network: none when null. */
    protected void setNetwork(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    /** The launcher, and after 2 s the game screen it starts. */
    protected ActivityController<AppActivity> launch() throws Exception {
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        // The launcher starts the game screen after 2 s of main looper time; the intent it started
        // is reused, so the game screen gets the same extras.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(advice).getNextStartedActivity();
        return Robolectric.buildActivity(AppActivity.class, next).setup();
    }

    /** The game screen once the game's init has been answered. */
    protected AppActivity launchAndInit() throws Exception {
        AppActivity game = launch().get();
        // The engine loads the game before the game calls init.
        settle();
        bridge.init();
        // JD_ON_RESULT is the game's answer to init; the screen is returned once it has come.
        awaitData("JD_ON_RESULT");
        return game;
    }

    /** Each message that reached the game, as {"action", "data"}, in order. */
    protected List<JSONObject> received() throws Exception {
        List<JSONObject> messages = new ArrayList<>();
        for (String script : Cocos2dxJavascriptJavaBridge.getEvaluated()) {
            String prefix = "cc.director.emit(\"RECEIVE_SDK_JSON\", \"";
            // The fixed prefix and the script's last two characters are cut off, leaving the
            // escaped JSON.
            String quoted = script.substring(prefix.length(), script.length() - 2);
            StringBuilder json = new StringBuilder();
            for (int i = 0; i < quoted.length(); i++) {
                char c = quoted.charAt(i);
                // A backslash is dropped and the character after it is kept as is, so \"a\"
                // becomes "a" and \\ becomes \, undoing the bridge's escaping.
                json.append(c == '\\' ? quoted.charAt(++i) : c);
            }
            messages.add(new JSONObject(json.toString()));
        }
        return messages;
    }

    protected List<String> actions() throws Exception {
        List<String> actions = new ArrayList<>();
        for (JSONObject message : received()) {
            actions.add(message.getString("action"));
        }
        return actions;
    }

    /** The data of the last message with this action, once one has come. */
    protected String awaitData(String action) throws Exception {
        await(() -> {
            try {
                return actions().contains(action);
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so a failure in actions() is
                // rethrown unchecked and ends the wait.
                throw new RuntimeException(e);
            }
        });
        List<JSONObject> messages = received();
        // The loop has no lower bound: the wait above ensures a message with this action exists,
        // so searching back from the newest returns before the index runs out.
        for (int i = messages.size() - 1; ; i--) {
            if (messages.get(i).getString("action").equals(action)) {
                return messages.get(i).getString("data");
            }
        }
    }

    protected int count(String action) {
        try {
            int n = 0;
            // Counts every message with this action, not just the newest one.
            for (String name : actions()) {
                n += name.equals(action) ? 1 : 0;
            }
            return n;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the last recorded call matching both module and func, or null when there is none.
     */
    protected MelleRel.Call lastCall(String module, String func) {
        MelleRel.Call found = null;
        for (MelleRel.Call call : MelleRel.getCalls()) {
            if (call.module.equals(module) && call.func.equals(func)) {
                found = call;
            }
        }
        return found;
    }

    protected void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds, each advancing the main looper 50 ms and then sleeping 20 ms of real
        // time, so the wait gives up after 10 s of looper time and at least 4 s of real time.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // The message lists every script evaluated so far.
        throw new AssertionError("timed out; game got " + Cocos2dxJavascriptJavaBridge.getEvaluated());
    }

    /** Lets late answers arrive and their posted callbacks run. */
    protected void settle() throws InterruptedException {
        // Ten rounds of a 30 ms real sleep followed by 50 ms of looper time: 300 ms of real time
        // and 500 ms of looper time in all.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
