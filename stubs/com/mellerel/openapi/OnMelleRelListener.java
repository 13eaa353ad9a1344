/*
 * Stand-in for the MelleRel channel SDK's callback interface (the real SDK is not available here).
 */
package com.mellerel.openapi;

public interface OnMelleRelListener {

    /**
     * A result of the SDK: module and function that produced it, and its JSON.
     */
    void onMelleRel(String moduleName, String funcName, String result);
}
