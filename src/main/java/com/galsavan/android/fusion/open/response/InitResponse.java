package com.galsavan.android.fusion.open.response;

/**
 * Result of init: whether the channel shows its own exit dialog, and the extension for the game.
 */
public class InitResponse {

    private final boolean sdkExit;
    private final String extension;

    public InitResponse(boolean sdkExit, String extension) {
        this.sdkExit = sdkExit;
        this.extension = extension;
    }

    public boolean isSDKExit() {
        return sdkExit;
    }

    public String getExtension() {
        return extension;
    }
}
