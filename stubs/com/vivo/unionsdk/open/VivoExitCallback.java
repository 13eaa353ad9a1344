/*
 * Stand-in for the vivo union SDK's exit-dialog callback (the real SDK is not available here).
 */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {

    void onExitConfirm();

    void onExitCancel();
}
