package org.cocos2dx.javascript;

import static org.junit.Assert.assertFalse;

import com.mellerel.framework.CallBackListenerManager;

import org.junit.Test;

/**
 * A failed MelleRel init reaches the game as JD_ON_INIT_FAILED.
 */
public class InitFailedTest extends GameAppTest {

    @Test
    public void failedChannelInitIsReported() throws Exception {
        launch();
        // The channel reports its init failed.
        CallBackListenerManager.getInstance().callPlatformInitResult("init failed", 0);
        bridge.init();
        awaitData("JD_ON_INIT_FAILED");
        assertFalse(actions().contains("JD_ON_RESULT"));
    }
}
