package com.galsavan.android.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galsavan.android.fusion.open.helper.InitResponseHelper;

import org.junit.Test;

/**
 * FusionSDK's init state (-1 not started, 0 waiting, 1 done), driven by the game's init calls and
 * by the answers ElvaNoSDK gives once MelleRel has answered.
 */
public class FusionInitStateTest extends FusionTestBase {

    @Test
    public void initStateMachine() {
        startApp(null);
        Activity activity = activity();
        sdk.setSDKListener(listener);

        // an answer before init is passed on but does not mark the SDK initialized
        sdk.onInitResponse(1, InitResponseHelper.ZoneInitResponseFactory(true));
        assertFalse(sdk.initialized());

        sdk.init(activity);
        sdk.onInitResponse(1, InitResponseHelper.ZoneInitResponseFactory(true));
        assertTrue(sdk.initialized());
        assertEquals(2, results.size());
        assertTrue(results.get(1), results.get(1).startsWith("init 1 {") && results.get(1).contains("\"zone_id\":\"1\""));

        // a second init replays the success
        sdk.init(activity);
        assertEquals(3, results.size());
        assertEquals(results.get(1), results.get(2));

        // a failure resets: the next init starts over and replays nothing
        sdk.onInitResponse(2, InitResponseHelper.ZoneInitResponseFactory(true));
        assertFalse(sdk.initialized());
        sdk.init(activity);
        assertEquals(4, results.size());
        assertTrue(results.get(3).startsWith("init 2 "));
        sdk.onInitResponse(1, InitResponseHelper.ZoneInitResponseFactory(true));
        assertTrue(sdk.initialized());
    }
}
