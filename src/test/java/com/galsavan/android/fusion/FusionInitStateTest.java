package com.galsavan.android.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mellerel.framework.CallBackListenerManager;

import org.junit.Test;

/**
 * Init and FusionSDK's init state (-1 not started, 0 waiting, 1 done) as the app drives it: the
 * activity's onCreate starts MelleRel, whose answers reach FusionSDK through ElvaNoSDK before the
 * game's init; a failed channel init resets the state.
 */
public class FusionInitStateTest extends FusionTestBase {

    @Test
    public void initStateMachine() throws Exception {
        startApp(null);
        Activity activity = activity();
        sdk.setSDKListener(listener);

        // MelleRel answers before the game's init: passed on, but the SDK is not initialized
        sdk.onCreate(activity, null);
        await(() -> results.size() == 1);
        assertTrue(results.get(0).startsWith("init 1 "));
        assertFalse(sdk.initialized());

        // init runs the chain; the user plugin's start replays ElvaNoSDK's result
        sdk.init(activity);
        await(() -> results.size() == 2);
        assertTrue(sdk.initialized());
        assertTrue(results.get(1), results.get(1).startsWith("init 1 {") && results.get(1).contains("\"zone_id\":\"1\""));

        // a second init replays the success
        sdk.init(activity);
        assertEquals(3, results.size());
        assertEquals(results.get(1), results.get(2));

        // the channel reports a failed init: 2 resets, and the next init replays nothing
        CallBackListenerManager.getInstance().callPlatformInitResult("init failed", 0);
        await(() -> results.size() == 4);
        assertTrue(results.get(3).startsWith("init 2 "));
        assertFalse(sdk.initialized());
        sdk.init(activity);
        settle();
        assertEquals(4, results.size());

        // the activity created again starts the channel again, whose success completes the init
        sdk.onCreate(activity, null);
        await(sdk::initialized);
        assertTrue(results.get(4).startsWith("init 1 {"));
    }
}
