/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not built here). There is no GL
 * thread and no game scene: a task for the GL thread runs on the caller's thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
