/*
 * Checks that directExit sends JD_ON_EXIT_GAME while the game screen is still open, and that the
 * screen finishes once 650 ms of main looper time have passed.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

/**
 * directExit, like exit, tells the game, and the game screen closes 650 ms later.
 */
public class DirectExitTest extends GameAppTest {

    @Test
    public void directExitTellsTheGameThenCloses() throws Exception {
        AppActivity game = launchAndInit();
        bridge.directExit();
        awaitData("JD_ON_EXIT_GAME");
        assertFalse(game.isFinishing());
        // Advancing fake time by exactly 650 ms is enough for the delayed close to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650));
        assertTrue(game.isFinishing());
    }
}
