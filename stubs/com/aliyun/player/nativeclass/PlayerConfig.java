// Replaces the Aliyun player's PlayerConfig (com.aliyun.player.nativeclass), not served by any registry.
package com.aliyun.player.nativeclass;

/** Playback settings, read and written back through IPlayer.getConfig()/setConfig(). */
public class PlayerConfig {
    /** Longest delay allowed for live streams, in ms. */
    public int mMaxDelayTime = 5000;
    /** Whether SEI data in the stream is reported. */
    public boolean mEnableSEI = false;
}
