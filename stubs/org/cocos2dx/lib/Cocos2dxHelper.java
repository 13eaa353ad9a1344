/*
 * Stand-in for the Cocos2d-x engine's helper (the engine is not built here): the accelerometer it
 * holds for the game.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public static Cocos2dxAccelerometer sCocos2dxAccelerometer;
}
