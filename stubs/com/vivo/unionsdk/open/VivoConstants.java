/*
 * Stand-in for the vivo union SDK's constants (the real SDK is not available here).
 */
package com.vivo.unionsdk.open;

public class VivoConstants {

    /**
     * The vivo pages a game can jump to.
     */
    public enum JumpType {
        FORUM
    }
}
