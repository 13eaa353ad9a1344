package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The bridge's escaping: quotes and backslashes in the data reach the game's script string intact.
 */
public class BridgeEscapingTest extends GameAppTest {

    @Test
    public void quotesAndBackslashesReachTheGameIntact() throws Exception {
        launch();
        String data = "{\"path\":\"C:\\\\game\",\"say\":\"\\\"hi\\\"\"}";
        bridge.sendJsonToCocos2dx("JD_TEST", data);
        assertEquals(data, awaitData("JD_TEST"));
    }
}
