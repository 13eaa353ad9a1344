/*
 * Walks one account through login, two anti-addiction reports, logout and an account switch. Login
 * must give JD_ON_AUTH_RESULT with a 64-character hex token. An is_fcm of 1 maps to time 0, and a
 * warning with is_fcm 0 maps to time 15. Logout and switchLogin each send JD_ON_LOGOUT with suc
 * true and code 8.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellerel.framework.CallBackListenerManager;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Login, the anti-addiction reports, logout and switching the account.
 */
public class LoginTest extends GameAppTest {

    @Test
    public void loginAntiAddictionLogoutAndSwitch() throws Exception {
        launchAndInit();

        bridge.login();
        JSONObject auth = new JSONObject(awaitData("JD_ON_AUTH_RESULT"));
        assertTrue(auth.getBoolean("suc"));
        // The token is the ticket the channel's login verification issued.
        assertTrue(auth.getString("token"), auth.getString("token").matches("[0-9a-f]{64}"));

        // The channel's anti-addiction status: a minor, then a play-time warning.
        CallBackListenerManager.getInstance().callBack("fcmStatistics", 1, "", new JSONObject().put("is_fcm", 1));
        assertEquals(0, new JSONObject(awaitData("JD_ON_ANTIADDICTION")).getInt("time"));
        CallBackListenerManager.getInstance().callBack("fcmStatistics", 1, "",
                new JSONObject().put("is_fcm", 0).put("is_warning", 1));
        assertEquals(15, new JSONObject(awaitData("JD_ON_ANTIADDICTION")).getInt("time"));

        bridge.logout();
        JSONObject logout = new JSONObject(awaitData("JD_ON_LOGOUT"));
        assertTrue(logout.getBoolean("suc"));
        assertEquals(8, logout.getInt("code"));

        bridge.switchLogin();
        // Waiting for a second JD_ON_LOGOUT makes sure the data read next belongs to the switch
        // and not to the earlier logout.
        await(() -> count("JD_ON_LOGOUT") == 2);
        JSONObject switched = new JSONObject(awaitData("JD_ON_LOGOUT"));
        assertTrue(switched.getBoolean("suc"));
        assertEquals(8, switched.getInt("code"));
    }
}
