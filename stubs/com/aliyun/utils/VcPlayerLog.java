// Replaces the Aliyun player's VcPlayerLog (com.aliyun.utils), not served by any registry.
package com.aliyun.utils;

import android.util.Log;

/** Player log: errors always go to logcat, the rest only after enableLog(). */
public class VcPlayerLog {
    private static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (enabled) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
