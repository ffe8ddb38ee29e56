/*
 * Turns a millisecond timestamp into a coarse relative label measured against the current clock,
 * or a yyyy-MM-dd date once a year has passed.
 */
package com.milera.community.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static final long MIN = 60 * 1000;
    public static final long HOUR = MIN * 60;
    public static final long DAY = HOUR * 24;
    /**
     * Month and year are fixed approximations of 30 and 360 days.
     */
    private static final long MONTH = DAY * 30;
    private static final long YEAR = DAY * 30 * 12;
    private static final SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    //将时间戳格式化为距离当前时间的时长
    public static String formatDistanceTime(long timestamp) {
        // Integer division truncates: 90 minutes gives 1 hour and 45 days gives 1 month. A future
        // timestamp makes the distance negative and returns the first label.
        long curDistance = System.currentTimeMillis() - timestamp;
        if (curDistance < MIN) {
            return "刚刚";
        } else if (curDistance < HOUR) {
            return curDistance / MIN + "分钟前";
        } else if (curDistance < DAY) {
            return curDistance / HOUR + "小时前";
        } else if (curDistance < DAY * 2) {
            return "昨天";
        } else if (curDistance < DAY * 3) {
            return "前天";
        } else if (curDistance < MONTH) {
            return curDistance / DAY + "天前";
        } else if (curDistance < YEAR) {
            return curDistance / MONTH + "月前";
        } else {
            return yyyy_MM_dd.format(new Date(timestamp));
        }
    }
}
