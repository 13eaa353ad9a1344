/*
 * Runs the plugin under an application subclass that, after MelleRelApplication's
 * attachBaseContext, puts hasforum=false and debugmode=true into the settings map SdkConfig gives
 * for the plugin's class name. Each test then starts the game side and checks the forum calls and
 * the customData stored with each paid order.
 */
package com.mellerel.forvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import com.elvano.su.platform.utils.PluginTools;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.openapi.MelleRel;
import com.mellerel.openapi.MelleRelApplication;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The plugin's switches the other way: no forum, and debugmode on, so isprofit tags every order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VivoPluginSwitchesTest.NoForumDebugApplication.class)
public class VivoPluginSwitchesTest extends GameSide {

    /** The app with the plugin's settings changed before the plugin reads them. */
    public static class NoForumDebugApplication extends MelleRelApplication {
        @Override
        protected void attachBaseContext(Context base) {
            // The settings are written only after the parent's attachBaseContext has returned.
            super.attachBaseContext(base);
            Map<String, String> settings = SdkConfig.getInstance().getMapByName("com.mellerel.forvivo.PluginImpl");
            settings.put("hasforum", "false");
            settings.put("debugmode", "true");
        }
    }

    @Test
    public void forumClosedWithoutHasforum() {
        start(new Intent());

        MelleRel.invoke("platform", "openForum", null);
        // No forum jump reaches the vivo records, and hasForum answers false.
        assertFalse(VivoUnionSDK.getRecords().contains("jumpTo:FORUM"));
        assertFalse(MelleRel.invokeBool("platform", "hasForum", null));
    }

    @Test
    public void isprofitTagsTheOrdersCustomData() throws Exception {
        start(new Intent());

        // A JSON payExtra gets "vivoADChannel":"true" added after its own keys. An empty payExtra
        // becomes an object holding only that key. A non-JSON "sid=3" is stored unchanged.
        assertEquals("{\"sid\":\"3\",\"vivoADChannel\":\"true\"}",
                PluginTools.getOrder(pay("6", "{\"sid\":\"3\"}")).get("customData"));
        assertEquals("{\"vivoADChannel\":\"true\"}", PluginTools.getOrder(pay("6", "")).get("customData"));
        assertEquals("sid=3", PluginTools.getOrder(pay("6", "sid=3")).get("customData"));
    }
}
