/*
 * Turns a past timestamp into a short relative label, and switches to a yyyy-MM-dd date beyond
 * about a year.
 */
package com.milera.androidxx.util;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    public static final long MIN = DateUtils.MINUTE_IN_MILLIS;
    public static final long HOUR = DateUtils.HOUR_IN_MILLIS;
    public static final long DAY = DateUtils.DAY_IN_MILLIS;
    /**
     * Month and year are approximations: 30 days and 360 days.
     */
    private static final long MONTH = DAY * 30;
    private static final long YEAR = MONTH * 12;

    private static final SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");

    public static String formatDistanceTime(long time) {
        long curTime = System.currentTimeMillis();
        long distanceMillis = curTime - time;
        // A time in the future gives a negative distance and so takes the first label.
        if (distanceMillis < MIN) {
            return "刚刚";
        } else if (distanceMillis < HOUR) {
            // Counts are truncated: 150,000 ms gives 2 minutes, and 47 hours falls in the branch
            // for one to two days.
            return (int) (distanceMillis / MIN) + "分钟前";
        } else if (distanceMillis < DAY) {
            return (int) (distanceMillis / HOUR) + "小时前";
        } else if (distanceMillis < DAY * 2) {
            return "昨天";
        } else if (distanceMillis < DAY * 3) {
            return "前天";
        } else if (distanceMillis < MONTH) {
            return (int) (distanceMillis / DAY) + "天前";
        } else if (distanceMillis < YEAR) {
            return (int) (distanceMillis / MONTH) + "月前";
        }

        return yyyy_MM_dd.format(new Date(time));
    }

}
