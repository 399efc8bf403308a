package com.ixverel.appnew.rx;

import android.content.Context;

public class RxTool {

    private static Context context;
    private static long lastClickTime;

    /**
     * 初始化，在Application中调用
     */
    public static void init(Context context) {
        RxTool.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * True when this click comes within millisecond of the last one that was let through.
     */
    public static boolean isFastClick(int millisecond) {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime < millisecond) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }
}
