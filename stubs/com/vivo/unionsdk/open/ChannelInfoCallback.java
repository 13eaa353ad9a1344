/*
 * Stand-in for the vivo union SDK's channel-info callback (the real SDK is not available here).
 */
package com.vivo.unionsdk.open;

public interface ChannelInfoCallback {

    void onReadResult(String channelInfo);
}
