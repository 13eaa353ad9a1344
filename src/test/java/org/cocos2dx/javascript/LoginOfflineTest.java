/*
 * With the network set to null before launch and init, a login answers JD_ON_AUTH_RESULT with suc
 * set to false.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Without a network the login fails at once.
 */
public class LoginOfflineTest extends GameAppTest {

    @Test
    public void loginWithoutNetworkFails() throws Exception {
        setNetwork(null);
        launchAndInit();
        bridge.login();
        assertFalse(new JSONObject(awaitData("JD_ON_AUTH_RESULT")).getBoolean("suc"));
    }
}
