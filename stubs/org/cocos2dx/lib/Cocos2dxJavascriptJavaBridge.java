/*
 * Stand-in for the Cocos2d-x engine's Java-to-JavaScript bridge (the engine is not built here).
 * No script runs: evalString keeps and logs each script it is given, for a caller to read.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {

    private static final List<String> evaluated = new CopyOnWriteArrayList<>();

    public static void evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", "evalString " + value);
        evaluated.add(value);
    }

    /**
     * Every script given to evalString so far, in order.
     */
    public static List<String> getEvaluated() {
        return evaluated;
    }
}
