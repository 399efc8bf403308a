/*
 * Screen size states for the video view: small or full screen.
 */
package com.ixverel.appnew.common.alivideo.widget;

public enum AliyunScreenMode {
    /**
     * 小屏
     */
    Small,
    /**
     * 全屏
     */
    Full
}
