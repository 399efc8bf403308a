/*
 * Turns timestamps and date strings into display text, ages and day counts. The methods share only
 * the duration constants and keep no other state. Units differ between them: getTimeFormatText and
 * getDay take seconds, while the formatting methods take milliseconds. Each call builds its own
 * SimpleDateFormat.
 */
package com.ixverel.appnew.common.imutils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeRender {

    private static final long minute = 60 * 1000;// 1分钟
    private static final long hour = 60 * minute;// 1小时
    private static final long day = 24 * hour;// 1天
    private static final long month = 31 * day;// 月
    private static final long year = 12 * month;// 年

    /**
     * 返回文字描述的日期
     *
     * @param date 时间戳,单位是秒
     */
    public static String getTimeFormatText(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        // Seconds are scaled to milliseconds before subtracting from now; a non-numeric string
        // throws NumberFormatException.
        long diff = new Date().getTime() - Long.valueOf(date) * 1000;
        long r = 0;
        // A diff of 2.5 days gives "2天前". A future timestamp makes diff negative, so every branch
        // fails and the result is "刚刚".
        if (diff > day) {
            r = (diff / day);
            return r + "天前";
        }
        if (diff > hour && diff < day) {
            r = (diff / hour);
            return r + "小时前";

        }
        if (diff > minute && diff < hour) {
            r = (diff / minute);
            return r + "分钟前";
        }

        return "刚刚";
    }

    /**
     * Parses a yyyy-MM-dd birthday and returns the full years elapsed. An unparseable string
     * leaves age at 0, and a date after now throws IllegalArgumentException.
     */
    public static int getAge(String birthday) {
        int age = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        if (date != null) {
            now.setTime(new Date());
            birth.setTime(date);
            if (birth.after(now)) {
                throw new IllegalArgumentException("Can't be born in the future");
            }
            age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // The age drops by one while this year's month and day have not yet reached the birth
            // month and day.
            if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
                --age;
            }
        }
        return age;
    }

    public static String getDay(String time){
        String days="";
        long nowtime=System.currentTimeMillis()/1000;
        // The target is in epoch seconds. The difference is truncated toward zero into whole days,
        // so a target 36 hours ahead gives "1" and one 36 hours past gives "-1".
        long t=Long.valueOf(time)-nowtime;
        long d=(t)/(3600*24);
        days=String.valueOf(d);
        return days;
    }

    /**
     * Formats with the default time zone, so the same instant reads differently across zones.
     */
    public static String getDateTimeFromMillisecond(Long millisecond) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(millisecond);
        String dateString = simpleDateFormat.format(date);
        return dateString;
    }

    public static long getMillSecondByDate(String data){
        // The pattern puts the day first; a parse failure returns 0 instead of throwing.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        long datetime = 0;
        try {

            Date currenttime =format.parse(data);
            datetime=currenttime.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return datetime;
    }

    /**
     * 将毫秒时间戳转换为 yyyy-MM-dd 格式的日期
     */
    public static String getDateTimeFromMillisecondNotHour(Long millisecond) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(millisecond);
        String dateString = simpleDateFormat.format(date);
        return dateString;
    }

}
