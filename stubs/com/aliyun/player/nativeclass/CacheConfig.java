// Replaces the Aliyun player's CacheConfig (com.aliyun.player.nativeclass), not served by any registry.
package com.aliyun.player.nativeclass;

/** Local cache of played media: whether on, where, and its limits (seconds, MB). */
public class CacheConfig {
    public boolean mEnable = false;
    public String mDir;
    public long mMaxDurationS;
    public int mMaxSizeMB;
}
