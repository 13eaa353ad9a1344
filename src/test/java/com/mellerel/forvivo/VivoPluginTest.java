/*
 * Each test opens the game activity through GameSide.start, calls platform functions through
 * MelleRel, and checks both the results the game got, per function name, and the calls
 * VivoUnionSDK recorded. cancelNextDialog and setNextPayCode shape only the next vivo outcome, and
 * PluginTools.getOrder looks up a placed order by its id.
 */
package com.mellerel.forvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elvano.su.platform.utils.PluginTools;
import com.mellerel.framework.constant.PXUtils;
import com.mellerel.openapi.MelleRel;
import com.mellerel.openapi.MelleRelApplication;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

/**
 * The vivo plugin's jobs through MelleRel as ElvaNoSDK calls it, with the shipped config
 * (hasforum, isprofit, no debugmode).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelleRelApplication.class)
public class VivoPluginTest extends GameSide {

    @Test
    public void initStartsVivoAndAnswersInitThenPrivacy() throws Exception {
        // The launch intent's fromPackage extra is what isFromGameCenter answers true for at the
        // end.
        start(new Intent().putExtra("fromPackage", "com.vivo.game"));

        assertTrue(VivoUnionSDK.getRecords().contains("initSdk:105612345,false"));
        assertTrue(VivoUnionSDK.getRecords().contains("onPrivacyAgreed"));
        // init is the game's first result and checkPAStatus its last one after start.
        assertTrue(results.get(0).startsWith("init {"));
        assertEquals(1, code("init"));
        assertTrue(results.get(results.size() - 1).startsWith("checkPAStatus {"));
        assertEquals(1, code("checkPAStatus"));
        assertTrue(MelleRel.invokeBool("platform", "isFromGameCenter", new HashMap<String, String>()));
    }

    @Test
    public void loginAnswersTicketAndAntiAddiction() throws Exception {
        start(new Intent());

        MelleRel.invoke("platform", "login", null);
        assertEquals(1, code("login"));
        assertFalse(last("login").getJSONObject("data").getString("osdk_ticket").isEmpty());
        JSONObject fcm = last("fcmStatistics");
        assertEquals(1, fcm.getInt("code"));
        assertEquals(0, fcm.getJSONObject("data").getInt("is_fcm"));

        // Clearing results lets last() see only the second login; its cancelled dialog gives
        // -10105 and no fcmStatistics result at all.
        results.clear();
        VivoUnionSDK.cancelNextDialog();
        MelleRel.invoke("platform", "login", null);
        assertEquals(-10105, code("login"));
        assertNull(last("fcmStatistics"));
    }

    @Test
    public void logoutAnswersSuccess() throws Exception {
        start(new Intent());

        MelleRel.invoke("platform", "logout", null);
        assertEquals(1, code("logout"));
    }

    @Test
    public void payPlacesOrderSignsItAndIsUnpaid() throws Exception {
        start(new Intent());

        String orderId = pay("6", "{\"sid\":\"3\"}");
        assertEquals(-10206, code("pay"));
        List<String> vivo = VivoUnionSDK.getRecords();
        // A price of "6" yuan reaches payV2 as 600, right after the order id the game got in
        // payOrderId.
        assertTrue(vivo.get(vivo.size() - 1).startsWith("payV2:" + orderId + ",600,"));
        // No channel info and no debugmode: the game's data goes to the order as it is.
        assertEquals("{\"sid\":\"3\"}", PluginTools.getOrder(orderId).get("customData"));
    }

    @Test
    public void payOutcomesReachTheGame() throws Exception {
        start(new Intent());

        // The pay code set for vivo maps to the game's code: 0 gives 1 and -5 gives -10204.
        VivoUnionSDK.setNextPayCode(0);
        pay("6", "{}");
        assertEquals(1, code("pay"));

        VivoUnionSDK.setNextPayCode(-5);
        pay("6", "{}");
        assertEquals(-10204, code("pay"));

        // A zero amount is refused by the server; its state is the pay code.
        pay("0", "{}");
        assertEquals(PluginTools.STATE_REFUSED, code("pay"));

        // The paid answer was for one payment only.
        pay("6", "{}");
        assertEquals(-10206, code("pay"));
    }

    @Test
    public void exitConfirmedOrCancelled() throws Exception {
        start(new Intent());

        MelleRel.invoke("platform", "exit", null);
        assertEquals(1, code("exit"));

        VivoUnionSDK.cancelNextDialog();
        MelleRel.invoke("platform", "exit", null);
        // A cancelled exit dialog gives any code other than 1.
        assertNotEquals(1, code("exit"));
    }

    @Test
    public void rolesReachVivoAndForumOpens() throws Exception {
        start(new Intent());

        // The server id reaches vivo as 7 for "s7" and as 0 for an empty id; the other fields keep
        // the order role id, level, name and server name.
        MelleRel.invoke("platform", "enterGame", role("s7"));
        MelleRel.invoke("platform", "createRole", role(""));
        MelleRel.invoke("platform", "openForum", null);

        List<String> vivo = VivoUnionSDK.getRecords();
        assertTrue(vivo.contains("reportRoleInfo:r1,12,Ann,7,Seven"));
        assertTrue(vivo.contains("reportRoleInfo:r1,12,Ann,0,Seven"));
        assertTrue(vivo.contains("jumpTo:FORUM"));
        assertTrue(MelleRel.invokeBool("platform", "hasForum", null));
    }

    /**
     * A 2400 by 1080 dp landscape screen at mdpi, so one dp is one pixel.
     */
    @Test
    @Config(qualifiers = "w2400dp-h1080dp-land-mdpi")
    public void pxUtilsScalesDesignPixels() {
        // The asserted scales are 1725/1150 = 1.5, 720/500 = 1.44 and 375/250 = 1.5.
        assertEquals(1725, PXUtils.getWPX(RuntimeEnvironment.getApplication(), 1150));
        assertEquals(720, PXUtils.getHPX(RuntimeEnvironment.getApplication(), 500));
        assertEquals(375, PXUtils.getHPX2(RuntimeEnvironment.getApplication(), 250));
    }
}
