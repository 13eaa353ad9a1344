package com.galsavan.android.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galsavan.android.fusion.platform.ElvaNoSDK;
import com.mellerel.openapi.MelleRel;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;

import java.util.HashMap;

/**
 * The game activity's events, given to FusionSDK, reach the channel's connector; its
 * onCreate initializes ElvaNoSDK with the platform and developer settings, which starts MelleRel,
 * and a new intent reaches the channel plugin through MelleRel.lifecycle.
 */
public class FusionActivityEventsTest extends FusionTestBase {

    private boolean fromGameCenter() {
        return MelleRel.invokeBool("platform", "isFromGameCenter", new HashMap<String, String>());
    }

    @Test
    public void activityEventsReachTheConnector() {
        startApp(null);
        Activity activity = activity();

        sdk.onCreate(activity, null);
        assertEquals("2315", ElvaNoSDK.getInstance().getGameId());
        assertTrue(VivoUnionSDK.getRecords().contains("onPrivacyAgreed"));
        assertFalse(fromGameCenter());
        sdk.onNewIntent(activity, new Intent().putExtra("fromPackage", "com.vivo.game"));
        assertTrue(fromGameCenter());
    }
}
