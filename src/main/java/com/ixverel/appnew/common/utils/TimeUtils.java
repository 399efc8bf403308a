/*
 * Formats times as date strings. getCurrentTime gives today as yyyyMMdd. secondToString takes
 * epoch seconds, which millis2String scales to milliseconds and formats as yyyy-MM-dd HH:mm:ss.
 * Each call builds a fresh China-locale formatter.
 */
package com.ixverel.appnew.common.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {


    private static final ThreadLocal<SimpleDateFormat> SDF_THREAD_LOCAL = new ThreadLocal<>();

    /**
     * 返回当前日期，格式 yyyyMMdd
     */
    public static String getCurrentTime(){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
        String date=sdf.format(new Date(System.currentTimeMillis()));
        return date;
    }

    /**
     * @param second 单位 s
     */
    public static String secondToString(final long second) {
        return millis2String(second , getDefaultFormat());
    }

    /**
     * The value is multiplied by 1000, so it must be in seconds; for example, 60 formats one
     * minute after the epoch in the format's time zone.
     */
    public static String millis2String(final long second, final DateFormat format) {
        Date d = new Date();
        d.setTime(second  * 1000);
        return format.format( d);
    }

    private static SimpleDateFormat getDefaultFormat() {
        Locale.getDefault();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return simpleDateFormat;
    }

}
