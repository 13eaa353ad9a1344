/*
 * Drives the launcher's notice activity against a MockWebServer. On the first launch it reports a
 * start event, requests its channel's notice text and shows it. Two seconds later it opens
 * AppActivity and finishes. A second launch that is not the task root finishes at once and starts
 * and reports nothing. A server error leaves the app's own approval text in the view.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elvano.zhiwu.gamecenter.AdviceActivity;
import com.elvano.zhiwu.gamecenter.R;
import com.mellerel.openapi.MelleRel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The notice screen the launcher shows, with notice-host.example served on loopback port 80.
 */
public class LaunchTest extends GameAppTest {

    /**
     * Both tests call start(80), so the server is shut down after each test to give the next one
     * the port.
     */
    private final MockWebServer notice = new MockWebServer();

    @After
    public void stopNotice() throws Exception {
        notice.shutdown();
    }

    private TextView approval(AdviceActivity advice) {
        return advice.findViewById(R.id.approval_num);
    }

    @Test
    public void reportsStartShowsNoticeThenOpensGame() throws Exception {
        notice.enqueue(new MockResponse().setBody("Approval 2024-118"));
        notice.start(80);
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();

        // The start report carries event id 10 and opid 118, the same number that ends the channel
        // name in the notice request path below.
        JSONObject extra = (JSONObject) lastCall("stats", "reportCustomData").params.get("extra");
        assertEquals("10", extra.getString("extra_event_id"));
        assertEquals("118", extra.getString("opid"));
        // takeRequest blocks until the activity's request has arrived, so the path check cannot
        // run ahead of the fetch.
        assertEquals("/Notice/init_text?channel=elvano_6501_118", notice.takeRequest().getPath());
        await(() -> approval(advice).getText().toString().equals("Approval 2024-118"));

        // The switch to AppActivity is expected only after two seconds of main-looper time, so the
        // looper is idled that long before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(advice).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(advice.isFinishing());

        // The second activity is marked as not the task root before create(), which is what makes
        // it finish during onCreate. The last report is kept so it can be compared by identity
        // afterwards.
        ActivityController<AdviceActivity> second = Robolectric.buildActivity(AdviceActivity.class);
        shadowOf(second.get()).setIsTaskRoot(false);
        MelleRel.Call report = lastCall("stats", "reportCustomData");
        assertTrue(second.create().get().isFinishing());
        // the game already running is left alone: no second report and no second game screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // assertSame proves that no new reportCustomData call was recorded; equality alone could
        // match a fresh but identical report.
        assertSame(report, lastCall("stats", "reportCustomData"));
        assertNull(shadowOf(second.get()).getNextStartedActivity());
    }

    @Test
    public void keepsItsOwnTextWhenTheServerFails() throws Exception {
        notice.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        notice.start(80);
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        // Waiting for the request means the 500 response has been served before settle() lets the
        // activity handle the failure.
        notice.takeRequest();
        settle();
        // The expected text is the app's approval string resource, so the server's error body must
        // not have replaced it.
        assertEquals(advice.getString(R.string.approval), approval(advice).getText().toString());
    }
}
