/*
 * Walks the app from the notice screen to exit and prints each step. A loopback server on port 80
 * answers the notice request with one queued body. The notice screen's text and the activity it
 * opens next are printed. Then the game screen is launched and a fixed series of bridge calls is
 * made. Each call waits for its game-side message before the next is made, and the messages that
 * reached the game are printed last, in arrival order.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.elvano.zhiwu.gamecenter.AdviceActivity;
import com.elvano.zhiwu.gamecenter.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Not a test: starts the app as its manifest does, with the notice server on loopback, plays the
 * game's part on the game screen and prints what the screens show and what reached the game.
 * Run it by name (see README).
 */
public class AppRunner extends GameAppTest {

    @Test
    public void run() throws Exception {
        MockWebServer notice = new MockWebServer();
        notice.enqueue(new MockResponse().setBody("Approval No. 2024-118: play in moderation."));
        notice.start(80);
        System.out.println("application: " + app.getClass().getName());
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        TextView text = advice.findViewById(R.id.approval_num);
        // Blocks until the notice screen has requested its text; settle then lets the posted
        // update set the TextView before it is printed.
        notice.takeRequest();
        settle();
        System.out.println("notice screen shows: " + text.getText());
        // After two seconds of main looper time the notice screen has started its next activity
        // and is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("after 2 s it opens: " + shadowOf(advice).getNextStartedActivity().getComponent()
                .getClassName() + " and closes: " + advice.isFinishing());
        notice.shutdown();

        launchAndInit();
        bridge.login();
        awaitData("JD_ON_AUTH_RESULT");
        bridge.submitExtraData("{\"dataType\":\"3\",\"roleID\":\"r7\",\"roleName\":\"Ann\",\"sdkServerID\":\"s2\"}");
        bridge.getNetworkType();
        awaitData("JD_NETWORK_TYPE");
        bridge.loadRewardedAd("ad-1", "{\"type\":\"unit-a\"}");
        awaitData("JD_ON_REWARDED_AD_LOADED");
        bridge.showRewardedVideo("ad-1", "{\"type\":\"unit-a\"}");
        awaitData("JD_ON_REWARDED_AD_CLOSED");
        bridge.exit();
        awaitData("JD_ON_EXIT_GAME");
        System.out.println("reached the game:");
        for (JSONObject message : received()) {
            System.out.println("  " + message.getString("action") + " " + message.getString("data"));
        }
    }
}
