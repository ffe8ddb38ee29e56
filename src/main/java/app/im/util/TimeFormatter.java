/*
 * Turns a message timestamp in seconds into a short relative label. It tries each range from
 * newest to oldest and returns the first that applies: just now, minutes ago, hours ago, today
 * with time, yesterday with time, month and day with time in the current year, and a full date
 * otherwise. Labels come from app string resources, and the fixed patterns format with the English
 * locale. The two static Calendar objects are overwritten by calls that reach the yesterday check.
 */
package app.im.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import app.base2.BaseApplication;
import app.misc.util.AppUtils3;
import app.outline.StringFormatter;
import com.im.imui.R;
import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeFormatter {
    public final static TimeFormatter INSTANCE = null;
    public static final Calendar calendar = Calendar.getInstance();
    public static final Calendar pastTime = Calendar.getInstance();

    static {
        new SimpleDateFormat();
    }

    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    public static final SimpleDateFormat mothDayFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.ENGLISH);
    public static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public static final String formatRelativeTime(long timestamp) {
        long nowClockSeconds = System.currentTimeMillis() / 1000;

        String justNow = null;
        // A timestamp at most 60 seconds old, or in the future, gives just now; e.g. now 1000 and
        // timestamp 950.
        if (timestamp + (long) 60 >= nowClockSeconds) {
            justNow = BaseApplication.sApplication.getString(R.string.just_now);
        }
        if (!TextUtils.isEmpty(justNow)) {
            return justNow;
        }

        String minutesAgo = null;
        long lastOneHour = 3600;
        // Minutes are truncated, e.g. 3599 seconds old gives 59, and a message 61 seconds old
        // gives 1.
        if (lastOneHour + timestamp >= nowClockSeconds) {
            int minutes2Now = (int) ((nowClockSeconds - timestamp) / (long) 60);
            String minutesFormat = BaseApplication.sApplication.getString(R.string.minutes_ago);
            Intrinsics.checkNotNullExpressionValue(minutesFormat, "getApplication().getString(R.string.minutes_ago)");
            minutesAgo = StringFormatter.formatArgs(new Object[]{minutes2Now}, 1, minutesFormat, "format(format, *args)");
        }
        if (!TextUtils.isEmpty(minutesAgo)) {
            return minutesAgo;
        }

        String timeString = null;
        // The hours branch reaches back 36000 seconds, ten hours; e.g. 7199 seconds gives 1 and
        // 36000 gives 10.
        if ((long) 36000 + timestamp >= nowClockSeconds) {
            int hoursAgo = (int) ((nowClockSeconds - timestamp) / (long) 3600);
            String hoursFormat = BaseApplication.sApplication.getString(R.string.hours_ago);
            Intrinsics.checkNotNullExpressionValue(hoursFormat, "getApplication().getString(R.string.hours_ago)");
            timeString = StringFormatter.formatArgs(new Object[]{hoursAgo}, 1, hoursFormat, "format(format, *args)");
        }
        if (!TextUtils.isEmpty(timeString)) {
            return timeString;
        }

        // From here on the timestamp is in milliseconds, for Date and DateUtils.
        long msgTime = timestamp * 1000;
        timeString = null;
        // A message more than ten hours old but on the current local day shows as today with
        // HH:mm.
        boolean today = DateUtils.isToday(msgTime);
        if (today) {
            String todayFormat = BaseApplication.sApplication.getString(R.string.today);
            Intrinsics.checkNotNullExpressionValue(todayFormat, "getApplication().getString(R.string.today)");
            timeString = todayFormat + " " + timeFormat.format(new Date(msgTime));
        }

        if (!TextUtils.isEmpty(timeString)) {
            return timeString;
        }

        String yesterdayTime = null;
        String yesterdayFormat = null;
        Date msgDate = new Date(msgTime);
        // The shared calendar is moved from now back by one in field 5, then compared with the
        // message on fields 1, 2 and 5.
        calendar.setTimeInMillis(nowClockSeconds * 1000);
        calendar.add(5, -1);
        pastTime.setTimeInMillis(msgTime);
        boolean yesterday = calendar.get(1) == pastTime.get(1) && calendar.get(2) == pastTime.get(2) && calendar.get(5) == pastTime.get(5);
        if (yesterday) {
            yesterdayFormat = AppUtils3.getString2(R.string.yesterday);
            yesterdayTime = timeFormat.format(msgDate);
            yesterdayFormat = yesterdayFormat + " " + yesterdayTime;
        }

        if (!TextUtils.isEmpty(yesterdayFormat)) {
            return yesterdayFormat;
        }

        String thisyearFormat = null;
        String lastyearFormat = null;
        // Resetting to now undoes that step before the field-1 comparison.
        calendar.setTime(new Date(nowClockSeconds * 1000));
        msgDate = new Date(msgTime);
        pastTime.setTime(msgDate);
        boolean thisYear = calendar.get(1) == pastTime.get(1);
        // A match gives MM-dd HH:mm; any other message falls through to yyyy-MM-dd without a time.
        if (thisYear) {
            thisyearFormat = mothDayFormat.format(msgDate);
        }

        if (!TextUtils.isEmpty(thisyearFormat)) {
            return thisyearFormat;
        }

        msgDate = new Date(msgTime);
        lastyearFormat = yearFormat.format(msgDate);
        Intrinsics.checkNotNullExpressionValue(lastyearFormat, "lastYearFormat.format(date)");
        return lastyearFormat;
    }
}
