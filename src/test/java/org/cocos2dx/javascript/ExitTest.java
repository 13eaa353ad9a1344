/*
 * Checks that exit sends JD_ON_EXIT_GAME before the game screen closes, and that the close comes
 * once the main looper is advanced by 650 ms.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

/**
 * Exit tells the game, and the game screen closes 650 ms later.
 */
public class ExitTest extends GameAppTest {

    @Test
    public void exitTellsTheGameThenCloses() throws Exception {
        AppActivity game = launchAndInit();
        bridge.exit();
        awaitData("JD_ON_EXIT_GAME");
        assertFalse(game.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650));
        assertTrue(game.isFinishing());
    }
}
