/*
 * Runs rewarded ads through the bridge against LocalAdManager, which loads a unit in a posted task
 * and lets each loaded unit show only once. The first form names the unit in the type field of its
 * JSON. The second passes the unit as the id. Each form is checked for its reward carrying the id
 * and for a second show failing with ad not loaded.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/**
 * Rewarded ads through the ad manager the meta-data names, in both show forms.
 */
public class RewardedAdTest extends GameAppTest {

    /**
     * Reads the id field from the data sent with the given action.
     */
    private String id(String action) throws Exception {
        return new JSONObject(awaitData(action)).getString("id");
    }

    @Test
    public void loadsShowsAndRewards() throws Exception {
        launch();
        bridge.loadRewardedAd("ad-1", "{\"type\":\"unit-a\"}");
        assertEquals("ad-1", id("JD_ON_REWARDED_AD_LOADED"));
        bridge.showRewardedVideo("ad-1", "{\"type\":\"unit-a\"}");
        assertEquals("ad-1", id("JD_ON_REWARDED_AD_CLOSED"));
        // Apart from the earlier load event, this is LocalAdManager's listener order (show,
        // completed, reward, closed) as the game receives it.
        assertEquals(List.of("JD_ON_REWARDED_AD_LOADED", "JD_ON_REWARDED_AD_OPENED", "JD_ON_REWARDED_VIDEO_AD_PLAY_END",
                "JD_ON_USER_EARNED_REWARD", "JD_ON_REWARDED_AD_CLOSED"), actions());
        assertEquals("ad-1", id("JD_ON_USER_EARNED_REWARD"));

        // Shown once: a second show finds nothing loaded.
        bridge.showRewardedVideo("ad-1", "{\"type\":\"unit-a\"}");
        JSONObject failed = new JSONObject(awaitData("JD_ON_REWARDED_AD_FAILED_TO_SHOW"));
        assertEquals("ad-1", failed.getString("id"));
        assertEquals("ad not loaded: unit-a", failed.getString("reason"));

        // The other form: the id is the unit.
        bridge.loadRewardedAd("unit-b", "{\"type\":\"unit-b\"}");
        // Counts are awaited because the events from the first unit would already satisfy a plain
        // wait for the action.
        await(() -> count("JD_ON_REWARDED_AD_LOADED") == 2);
        bridge.showRewardedVideo("unit-b", "order-1", "s2", "{}");
        await(() -> count("JD_ON_USER_EARNED_REWARD") == 2);
        assertEquals("unit-b", id("JD_ON_USER_EARNED_REWARD"));
        bridge.showRewardedVideo("unit-b", "order-2", "s2", "{}");
        await(() -> count("JD_ON_REWARDED_AD_FAILED_TO_SHOW") == 2);
        assertEquals("ad not loaded: unit-b", new JSONObject(awaitData("JD_ON_REWARDED_AD_FAILED_TO_SHOW")).getString("reason"));

        // With {} as options, neither the load nor the show is expected to send anything, so the
        // number of actions must be unchanged after settling.
        int sent = actions().size();
        bridge.loadRewardedAd("ad-2", "{}");
        bridge.showRewardedVideo("ad-2", "{}");
        settle();
        assertEquals(sent, actions().size());
    }
}
