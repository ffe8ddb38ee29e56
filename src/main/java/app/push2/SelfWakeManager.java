/*
 * Tracks self-wake events for push. markWake accepts a wake from a source package and passes it to
 * the shared handler as a message. selfWakeCount reports a self-wake at most once per calendar
 * day, but only when no source wake was accepted. validSourcePkg links the two: once markWake
 * accepts a source, selfWakeCount does nothing.
 */
package app.push2;

import com.renvozo.library.optimus.log.Doggy;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.renvozo.pushkit.sdk.MeituPush;

import app.pay.CommonUtils;

import java.util.Calendar;
import java.util.Objects;
import java.util.TimeZone;

public class SelfWakeManager {

    /**
     * Static, so a wake is accepted at most once per process, across all instances.
     */
    public static boolean beenWake;
    public String validSourcePkg = null;
    public final Handler handler;

    public SelfWakeManager(Handler handler) {
        super();
        this.handler = handler;
    }

    // Accepts only the first wake, and only while still within the threshold after push init.
    public void markWake(String sourcePkg) {
        if (TextUtils.isEmpty(sourcePkg)) {
            return;
        }
        final long realTime = MeituPush.initRealTime;
        final long now = SystemClock.elapsedRealtime();
        // Example: with init at elapsed 5000 ms and now 17000 ms, the 12000 ms gap rejects an
        // ordinary source (10000 limit) but accepts a prefixed one (20000 limit). An init time of
        // 0 or less skips the time check.
        final long THRESHOLD = sourcePkg.startsWith("jpush.wake.") ? 20000 : 10000;
        if (realTime > 0 && now - realTime > THRESHOLD) {
            Doggy logger = PushUtils.getLogger();
            logger.e("Time has passed more then THRESHOLD, isValid=false.");
            return;
        }
        if (beenWake) {
            Doggy logger = PushUtils.getLogger();
            logger.e("beenWake = true, isValid=false.");
            return;
        }
        beenWake = true;
        validSourcePkg = sourcePkg;
        handler.removeMessages(17);
        Message msg = Message.obtain();
        msg.what = 16;
        msg.obj = sourcePkg;
        handler.sendMessage(msg);
    }

    public void selfWakeCount() {
        if (!TextUtils.isEmpty(validSourcePkg)) {
            Doggy logger = PushUtils.getLogger();
            logger.d("doSelfWakeCount return. has validSourcePkg.");
            return;
        }
        Objects.requireNonNull(PushInnerConfig.getInstance());
        long lastWakeTime = CommonUtils.getLongPref(PushGlobals.appContext, "MTPushInnerConfig", "key_self_wake_time", 0);
        long now = System.currentTimeMillis();
        // A stored time of 0 (the default when none was saved) gives a gap far above 24 hours, so
        // it counts.
        boolean shouldCount = now - lastWakeTime > 86400000L;
        if (!shouldCount) {
            // Within 24 hours, the wake counts only if the day of year in GMT+8 differs. A last
            // wake at 23:00 and now 01:00 the next day is a two-hour gap on different days, so it
            // counts.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            calendar.setTimeInMillis(now);
            int today = calendar.get(6);
            calendar.setTimeInMillis(lastWakeTime);
            int lastWakeDay = calendar.get(6);
            if (today == lastWakeDay) {
                Doggy logger = PushUtils.getLogger();
                logger.d("doSelfWakeCount return. done today.");
                shouldCount = false;
            } else {
                shouldCount = true;
            }
        }

        if (!shouldCount) {
            return;
        }

        PushSyncTasks.uploadBeenWake(PushGlobals.appContext.getPackageName());
    }
}
