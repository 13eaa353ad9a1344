/*
 * Checks that a login-view report (dataType 9) sent before init is held back until init finishes.
 * No login page opens right after the report. Init then answers JD_ON_RESULT with zone 1 and
 * description cn, and exactly one openLoginPage call follows.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellerel.openapi.MelleRel;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Init answers the zone; a login view reported before init opens the login page after it.
 */
public class InitTest extends GameAppTest {

    /**
     * Counts the recorded MelleRel calls to openLoginPage, so a page opened twice shows up as 2
     * rather than passing unnoticed.
     */
    private int loginPageOpened() {
        int n = 0;
        for (MelleRel.Call call : MelleRel.getCalls()) {
            n += call.func.equals("openLoginPage") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void initAnswersZoneAndOpensLoginPageFlaggedBefore() throws Exception {
        launch();
        bridge.submitExtraData("{\"dataType\":\"9\"}");
        settle();
        assertEquals(0, loginPageOpened());

        bridge.init();
        JSONObject zone = new JSONObject(awaitData("JD_ON_RESULT"));
        assertTrue(zone.getBoolean("success"));
        assertEquals("1", zone.getString("zone_id"));
        assertEquals("cn", zone.getString("zone_desc"));
        settle();
        assertEquals(1, loginPageOpened());
    }
}
