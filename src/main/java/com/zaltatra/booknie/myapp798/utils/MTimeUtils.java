/*
 * Turns a past timestamp into a short Chinese "time ago" label, or a plain date once it is a week
 * old or lies in the future.
 */
package com.zaltatra.booknie.myapp798.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MTimeUtils {

    /** "刚刚", "5分钟前", "3小时前", "2天前" (up to a week), else the date. */
    public static String getFriendlyTimeSpanByNow(long millis) {
        long span = System.currentTimeMillis() - millis;
        // A timestamp ahead of the clock shows as a full date with minutes.
        if (span < 0) return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
        if (span < 60 * 1000L) return "刚刚";
        if (span < 60 * 60 * 1000L) return span / (60 * 1000L) + "分钟前";
        // Integer division floors the count: 90 minutes (5,400,000 ms) is under a day and shows as
        // "1小时前".
        if (span < 24 * 60 * 60 * 1000L) return span / (60 * 60 * 1000L) + "小时前";
        if (span < 7 * 24 * 60 * 60 * 1000L) return span / (24 * 60 * 60 * 1000L) + "天前";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }
}
