/*
 * Callback contract reporting when media playback completes or fails.
 */
package com.ixverel.appnew.interfaces;

public interface MediaPlayerListener {

    /**
     * 播放完成
     */
    void onCompletion();
    /**
     * 播放出错
     */
    void onError();

}
