/*
 * Starts the app through FusionTestBase with meta-data that names a proxy listener and a game
 * listener. It checks the order in which the listeners are called and what the SDK answers from
 * its loaded settings. The calls list is static and shared by both listener classes, so the first
 * test clears it before starting. The second test also checks the order extras: the test expects
 * put to skip an empty value, remove to return the removed value, and cleanup to empty the
 * signature extras.
 */
package com.galsavan.android.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galsavan.android.fusion.open.iface.IApplicationListener;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application start, and what the loaded settings then answer.
 */
public class FusionAppStartTest extends FusionTestBase {

    /**
     * Static, so the listener instances the SDK makes from the class names in the meta-data can
     * write to it.
     */
    static final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * Public, static and with a no-argument constructor, as a class created from its name must be.
     */
    public static class ProxyListener implements IApplicationListener {
        @Override
        public void attachBaseContext(Context base) {
            calls.add("proxy attach");
        }

        @Override
        public void onCreate() {
            calls.add("proxy create");
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onTerminate() {
        }
    }

    /**
     * Extends ProxyListener only to inherit the empty configuration and terminate callbacks.
     */
    public static class GameListener extends ProxyListener {
        @Override
        public void attachBaseContext(Context base) {
            calls.add("game attach");
        }

        @Override
        public void onCreate() {
            calls.add("game create");
        }
    }

    private Bundle metaData() {
        Bundle metaData = new Bundle();
        // The leading comma gives an empty first entry; the expected calls show it adds no
        // listener.
        metaData.putString("fusion_application_proxy", "," + ProxyListener.class.getName());
        metaData.putString("fusion_game_application", GameListener.class.getName());
        // Stored as an int; getParameter gives "2" with a string default and 2 with an int
        // default.
        metaData.putInt("fusion_screen", 2);
        return metaData;
    }

    @Test
    public void appStartLoadsTheSettingsAndTellsTheNamedListeners() {
        calls.clear();
        startApp(metaData());

        // Each phase reaches the proxy listener before the game listener, and attach runs for both
        // before either create.
        assertEquals(Arrays.asList("proxy attach", "game attach", "proxy create", "game create"), calls);
        assertEquals("http://127.0.0.1:18621/user/gettoken", sdk.getAuthURL());
        assertEquals(1065, sdk.getAppId());
        assertEquals("2", sdk.getParameter("fusion_screen", ""));
    }

    @Test
    public void parametersOrderExtrasAndGates() {
        startApp(metaData());

        assertEquals("a373b667f3381794", sdk.getAppKey());
        assertEquals(65, sdk.getChannelId());
        assertEquals(6501, sdk.getSubChannelId());
        assertEquals("1020", sdk.getVersionCode());
        assertEquals("1", sdk.getZoneId());
        assertEquals("cn", sdk.getZoneDesc());
        assertEquals("Game Center", sdk.getSDKParameter("game_name"));
        // An absent key gives an empty string, or the given default in the int and boolean forms.
        assertEquals("", sdk.getSDKParameter("absent"));
        assertEquals(7, sdk.getSDKParameter("absent", 7));
        assertTrue(sdk.getSDKParameter("absent", true));
        assertEquals(2, sdk.getParameter("fusion_screen", 0));
        assertFalse(sdk.isDebugMode());
        assertFalse(sdk.hasForum());
        assertFalse(sdk.hasVPlayer());
        assertFalse(sdk.isSplashRequired());

        sdk.putOrderExtraParameter("role", "r1");
        // The test expects this empty value not to be stored, leaving only role.
        sdk.putOrderExtraParameter("empty", "");
        assertEquals(Collections.singletonMap("role", "r1"), sdk.getOrderExtraParameters());
        assertEquals("r1", sdk.removeOrderExtraParameter("role"));
        sdk.putOrderSignatureExtraParameter("sign", "s1");
        assertEquals(Collections.singletonMap("sign", "s1"), sdk.getOrderSignatureExtraParameters());
        // After cleanup the signature extras are empty, and the test expects them to still be
        // returned rather than null.
        sdk.cleanupOrderSignatureExtraParameters();
        assertTrue(sdk.getOrderSignatureExtraParameters().isEmpty());
    }
}
