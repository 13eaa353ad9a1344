/*
 * Launching AppActivity should make the channel SDK record onPrivacyAgreed. A new intent naming
 * the game-center package should make MelleRel's platform module answer isFromGameCenter with
 * true. Pausing, stopping and destroying the activity should reach LocalAdManager as lifecycle
 * events.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalretra.adunify.local.LocalAdManager;
import com.mellerel.openapi.MelleRel;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The game screen starts MelleRel, hands it its activity events, and the ad manager its own.
 */
public class GameScreenTest extends GameAppTest {

    @Test
    public void startsMelleRelAndForwardsItsEvents() throws Exception {
        // The entry must be absent before launch, or the assertion after launch would prove
        // nothing.
        assertFalse(VivoUnionSDK.getRecords().contains("onPrivacyAgreed"));
        ActivityController<AppActivity> game = launch();
        // MelleRel.init hands the game screen to the channel plugin.
        assertTrue(VivoUnionSDK.getRecords().contains("onPrivacyAgreed"));

        // The fromPackage extra carries the game-center package, which isFromGameCenter is
        // expected to pick up from the new intent; the invocation itself passes an empty parameter
        // map.
        game.newIntent(new Intent().putExtra("fromPackage", "com.vivo.game"));
        assertTrue(MelleRel.invokeBool("platform", "isFromGameCenter", new HashMap<String, Object>()));

        game.pause().stop().destroy();
        // No onStop entry is expected because LocalAdManager records only create, resume, pause,
        // destroy and back-press, so stop() leaves no trace in the list.
        assertEquals(Arrays.asList("onCreate AppActivity", "onResume AppActivity", "onPause AppActivity",
                "onDestroy AppActivity"), LocalAdManager.getEvents());
    }
}
