package com.ixverel.appnew.common.alivideo.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * Width of the screen in px, as it is now turned.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
