package com.ixverel.appnew.common.alivideo.utils;

import java.util.Locale;

public class TimeFormater {

    /**
     * ms as mm:ss, or hh:mm:ss from an hour on: 65432 gives "01:05".
     */
    public static String formatMs(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.ROOT, "%02d:%02d", minutes, seconds);
    }
}
