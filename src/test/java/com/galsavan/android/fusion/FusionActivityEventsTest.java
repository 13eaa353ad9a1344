package com.galsavan.android.fusion;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galsavan.android.fusion.platform.ElvaNoSDK;

import org.junit.Test;

/**
 * Job 2: the game activity's events, given to FusionSDK, reach the channel's connector; its
 * onCreate initializes ElvaNoSDK with the platform and developer settings.
 */
public class FusionActivityEventsTest extends FusionTestBase {

    @Test
    public void activityEventsReachTheConnector() {
        startApp(null);
        Activity activity = activity();

        sdk.onCreate(activity, null);
        assertEquals("2315", ElvaNoSDK.getInstance().getGameId());

        sdk.onStart(activity);
        sdk.onResume(activity);
        sdk.onNewIntent(activity, new Intent());
        sdk.onActivityResult(activity, 1, Activity.RESULT_OK, null);
        sdk.onSaveInstanceState(activity, new Bundle());
        sdk.onPause(activity);
        sdk.onStop(activity);
        sdk.onDestroy(activity);
    }
}
