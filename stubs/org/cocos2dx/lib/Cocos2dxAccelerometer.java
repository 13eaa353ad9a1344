/*
 * Stand-in for the Cocos2d-x engine's accelerometer (the engine is not built here). No game
 * reads the sensor here, so it holds nothing.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxAccelerometer {

    public Cocos2dxAccelerometer(Context context) {
    }
}
