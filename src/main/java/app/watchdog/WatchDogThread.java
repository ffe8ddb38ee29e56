/*
 * Watches the main thread for stalls. One background thread wakes about every 500 ms and posts the
 * shared HandlerChecker to a main-looper handler once its previous post has run. It then measures
 * how long the current post has waited. Waits of 2 to 5 seconds capture a stack on every pass;
 * longer waits up to 200 seconds capture only on backed-off passes. collectRecords gives each
 * consumer tag the recent records it has not yet seen, and ReportBuilder turns them into text
 * relative to an ANR time. startWatchDog must run first to create the checker.
 */
package app.watchdog;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import c.v.g.e.b.logging.Logger2;
import app.watchdog.record.StackRecord;

import java.util.ArrayList;
import java.util.List;

public final class WatchDogThread extends Thread {
    public static HandlerChecker checker;
    public static final WatchDogThread INSTANCE = new WatchDogThread();
    public static String TAG = "WatchDogThread";
    public static boolean recordStack = true;
    public static int backoffCount = 1;
    public static boolean enabled = true;

    public static final class ReportBuilder {
        /**
         * Returns empty text for an empty list. Otherwise each record adds its thread name, its
         * distance from anrTime as "before" (at or before) or "after" in absolute ms, and its
         * stack. Records stop being added once twice the length reaches 101376, about 50688 chars,
         * so the record that crosses that mark is still included.
         */
        public static final String buildReport(List<StackRecord> list, long anrTime) {
            if (list.isEmpty()) {
                return "";
            }
            StringBuilder sb = new StringBuilder(4096);
            sb.append("\n>>>>> 以下为anr过程中主线程堆栈记录，可根据堆栈出现次数推测在该堆栈阻塞的时间，出现次数越多对anr贡献越大，越可能是造成anr的原因 >>>>>\n");
            sb.append("\n>>>>> Thread Stack Traces Records Start >>>>>\n");
            for (StackRecord stackRecord : list) {
                sb.append("Thread name:");
                sb.append(stackRecord.threadName);
                sb.append("\n");
                // For example, a record at 10000 with anrTime 12500 gives -2500 and prints "before
                // anr:2500ms".
                long offset = stackRecord.timestamp - anrTime;
                sb.append("Got ");
                sb.append(offset <= 0 ? "before " : "after ");
                sb.append("anr:");
                sb.append(Math.abs(offset));
                sb.append("ms\n");
                sb.append(stackRecord.stack);
                sb.append("\n");
                if ((((long) sb.length()) << 1) >= 101376) {
                    break;
                }
            }
            sb.append("\n<<<<< Thread Stack Traces Records End <<<<<\n");
            String result = sb.toString();
            return result;
        }
    }

    public WatchDogThread() {
        super("mt_cia_watchdog");
    }

    /**
     * Copies under the records lock, so captureStack cannot change the list during iteration.
     * Adding the tag makes later calls with the same tag return only newer records. Fails if
     * startWatchDog has not created the checker.
     */
    public final List<StackRecord> collectRecords(String tag) {
        HandlerChecker handlerChecker = checker;
        long currentTimeMillis = System.currentTimeMillis();
        synchronized (handlerChecker.records) {
            ArrayList<StackRecord> arrayList = new ArrayList<>(handlerChecker.records.size());
            // Each record is handed out once per tag and only while younger than 200s
            for (StackRecord stackRecord : handlerChecker.records) {
                // For example, a record 150 s old is returned, while one 200 s old is skipped and
                // stays untagged.
                if (!stackRecord.tags.contains(tag) && currentTimeMillis - stackRecord.timestamp < 200000L) {
                    arrayList.add(stackRecord);
                    stackRecord.tags.add(tag);
                }
            }
            return arrayList;
        }
    }

    @Override
    public void run() {
        // Fixed start point for the sleep below, so wakeups stay on a 500 ms grid from thread
        // start instead of drifting with loop work.
        long currentTimeMillis = System.currentTimeMillis();
        while (true) {
            try {
                HandlerChecker handlerChecker = checker;
                if (handlerChecker == null) {
                    Logger2.warn(TAG, "Main handler checker is null. Stop thread monitor.");
                    return;
                }
                // A false value means the last probe has not run yet, so no second post is made
                // and startTime keeps measuring the same wait.
                if (handlerChecker.ready) {
                    handlerChecker.ready = false;
                    handlerChecker.startTime = SystemClock.uptimeMillis();
                    Handler handler = handlerChecker.handler;
                    handler.post(handlerChecker);
                }
                boolean shouldRecord = false;
                if (recordStack) {
                    HandlerChecker handlerChecker2 = checker;
                    long timeSinceMsgSent = SystemClock.uptimeMillis() - handlerChecker2.startTime;
                    // Once the probe has run and been reposted, startTime is fresh and the wait
                    // drops back under 2 s, so recording stops.
                    if (timeSinceMsgSent >= 2000 && timeSinceMsgSent < 200000) {
                        if (timeSinceMsgSent <= 5000) {
                            backoffCount = 1;
                            Logger2.debug(TAG, "timeSinceMsgSent in [2s, 5s], record stack");
                            shouldRecord = true;
                        } else {
                            // Past 5s, record only when the count reaches a power of two
                            int i = backoffCount + 1;
                            backoffCount = i;
                            if ((i & (i - 1)) == 0) {
                                shouldRecord = true;
                            }
                            if (shouldRecord) {
                                Logger2.debug(TAG, "timeSinceMsgSent in (5s, 200s), should record stack:" + shouldRecord);
                            }
                        }
                    }
                }
                if (shouldRecord) {
                    HandlerChecker handlerChecker3 = checker;
                    handlerChecker3.captureStack();
                }
                // For example, 1230 ms after start, the thread sleeps 500 - 230 = 270 ms and wakes
                // at 1500.
                Thread.sleep(500L - ((System.currentTimeMillis() - currentTimeMillis) % 500L));
            } catch (Exception e) {
                Logger2.warn(TAG, e.toString());
            }
        }
    }

    public final void setRecordStackEnabled(boolean enable) {
        // Can turn recording on but not off, because passing false keeps the current value.
        recordStack = enable || recordStack;
        Logger2.debug(TAG, "set record stack trace enable:" + enable + ", final enable:" + recordStack);
    }

    public final boolean startWatchDog() {
        // A handler is made on every call, but it is used only when the checker is still null.
        Handler handler = new Handler(Looper.getMainLooper());
        if (checker == null) {
            checker = new HandlerChecker(handler);
        }
        boolean started = false;
        // Returns true only when this call started the thread; a thread that already ran makes
        // start throw, and that is caught and logged here.
        if (enabled && !isAlive()) {
            try {
                start();
                started = true;
            } catch (Exception e) {
                Logger2.warn(TAG, e.toString());
            }
        }
        return started;
    }
}
