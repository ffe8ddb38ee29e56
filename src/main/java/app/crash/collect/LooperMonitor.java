/*
 * Main-thread message profiler driven by Looper.Observer callbacks. messageDispatchStarting and
 * messageDispatched run around each main-looper dispatch. They group quick consecutive messages
 * into a batch held in DispatchStats and push LooperMessage records into the bounded
 * pendingMessages list: batches, idle gaps, long single messages and slow ActivityThread$H
 * messages. Alongside, a HandlerThread runs MonitorHandler, which the start callback arms with a
 * ping; a ping that finds a dispatch still running records a stack dump, and the next record
 * written with stacks collects those dumps. The string token "main" pairs the two callbacks, and
 * paused tells the watchdog when no dispatch is running.
 */
package app.crash.collect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import c.v.g.e.b.logging.Logger2;
import app.watchdog.StackDumper;

import com.renvozo.library.appcia.crash.bean.LooperMessage;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handler 消息分发监控
 *
 */
public final class LooperMonitor implements Looper.Observer {

    public static final LooperMonitor instance = new LooperMonitor();

    /**
     * Main record list, capped at maxQueueSize; recordMessage writes it from the main-thread
     * callbacks.
     */
    public static final LinkedList<LooperMessage> pendingMessages = new LinkedList<>();
    /**
     * addDeferredMessage adds here and drops new entries once the cap is reached.
     */
    public static final LinkedList<LooperMessage> dispatchedMessages = new LinkedList<>();

    /**
     * Cap for both record lists.
     */
    public static int maxQueueSize = 100;
    /**
     * Serves both as the watchdog ping delay and as the length at which a batch or a single
     * message is cut out as its own record.
     */
    public static int blockThresholdMs = 300;
    /**
     * An idle gap between dispatches longer than this closes the current batch and logs the gap.
     */
    public static int minBlockMs = 30;
    /**
     * A slow ActivityThread$H message longer than this is recorded on its own.
     */
    public static int maxDispatchMs = 40;
    /**
     * Minimum batch wall time for a batch to be recorded when an idle gap closes it; it is 0 by
     * default, so any batch qualifies.
     */
    public static int minStackMs;
    /**
     * Id counter shared by both lists, so ids are distinct across them until the counter wraps.
     */
    public static int messageSeq;
    public static DispatchStats stats = new DispatchStats();
    /** Wall times (ms) of messages cut off by an ANR, oldest first. */
    public static final DurationStats durationStats = new DurationStats();
    public static boolean started;
    public static final HandlerThread monitorThread;
    public static MonitorHandler handler;

    static {
        // The monitor thread is started and its handler bound when the class loads, so the
        // watchdog exists before the first callback.
        HandlerThread handlerThread = new HandlerThread("mtcia_looper_monitor");
        handlerThread.start();
        monitorThread = handlerThread;
        Looper looper = monitorThread.getLooper();
        Intrinsics.checkNotNullExpressionValue(looper, "mHandlerThread.looper");
        handler = new MonitorHandler(looper);
    }

    @Override
    public void dispatchingThrewException(Object token, Message msg, Exception exception) {
    }

    @Override
    public Object messageDispatchStarting() {
        // Other loopers get the "" token, which messageDispatched rejects, so only the main thread
        // is profiled.
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            return "";
        }
        long currentUptime = SystemClock.uptimeMillis();

        MonitorHandler looperHandler = LooperMonitor.handler;
        // A base-interval ping that is already queued is kept, because handleMessage measures from
        // lastPingTime, which is updated below. Otherwise, with nothing queued or only a doubled
        // back-off ping queued, a fresh ping is set for blockThresholdMs from now.
        if (!(looperHandler.dumpPending.get() && looperHandler.currentInterval == -1)) {
            looperHandler.dumpPending.set(true);
            if (looperHandler.currentInterval != -1) {
                looperHandler.removeMessages(looperHandler.pingWhat);
            }
            looperHandler.sendEmptyMessageAtTime(looperHandler.pingWhat, currentUptime + LooperMonitor.blockThresholdMs);
        }

        // Marks a dispatch as running; lastPingTime becomes this message's start, which the
        // watchdog measures against.
        looperHandler.paused.set(false);
        looperHandler.lastPingTime = currentUptime;

        // lastWallTime is 0 until the first message of a batch ends, so no gap is measured before
        // then. Example: a batch started at 1000 and its last dispatch ended at 1020; now is 1100,
        // a gap of 80 > 30, so a batch record with wall 20 and an idle record of 80 are written.
        if (LooperMonitor.stats.lastWallTime > 0 && currentUptime - LooperMonitor.stats.lastWallTime > LooperMonitor.minBlockMs) {
            long startWallTime = LooperMonitor.stats.lastWallTime;
            int wallTime = (int) (startWallTime - LooperMonitor.stats.startWallTime);
            long idleTime = currentUptime - startWallTime;
            if (wallTime >= LooperMonitor.minStackMs) {
                LooperMessage looperMessage = LooperMessage.Companion.obtain();
                looperMessage.setCount(LooperMonitor.stats.count);
                looperMessage.setWallTime(wallTime);
                looperMessage.setCpuTime((int) (SystemClock.currentThreadTimeMillis() - LooperMonitor.stats.startCpuTime));
                recordMessage(looperMessage, true);
            }

            LooperMessage lastMessage = pendingMessages.peekLast();
            // Back-to-back idle gaps merge into one type 2 record by adding time and count, rather
            // than each taking a list slot.
            if (lastMessage.getType() == 2) {
                lastMessage.setWallTime(lastMessage.getWallTime() + (int) idleTime);
                lastMessage.setCount(lastMessage.getCount() + 1);
            } else {
                LooperMessage looperMessage = LooperMessage.Companion.obtain();
                looperMessage.setWallTime((int) idleTime);
                looperMessage.setType(2);
                looperMessage.setCount(1);
                recordMessage(looperMessage, true);
            }
            LooperMonitor.stats.reset();
        }

        // Opens a new batch at this dispatch's start; it stays open across quick messages until a
        // record closes it.
        if (!LooperMonitor.stats.started) {
            LooperMonitor.stats.started = true;
            LooperMonitor.stats.startWallTime = currentUptime;
            LooperMonitor.stats.startCpuTime = SystemClock.currentThreadTimeMillis();
        }
        // This token comes back in messageDispatched and pairs the two callbacks.
        return "main";
    }

    @Override
    public void messageDispatched(Object token, Message message) {
        if (!Intrinsics.areEqual(token, "main")) {
            return;
        }
        long currentUptime = SystemClock.uptimeMillis();

        boolean exceededMaxDispatch = false;
        // For the first message of a batch, duration runs from startWallTime; for later ones, it
        // runs from the previous dispatch's end, lastWallTime.
        if (LooperMonitor.stats.count == 0) {
            long wallTime = currentUptime - LooperMonitor.stats.startWallTime;
            if (wallTime > LooperMonitor.maxDispatchMs) {
                exceededMaxDispatch = true;
            }
        } else {
            if (currentUptime - LooperMonitor.stats.lastWallTime > LooperMonitor.maxDispatchMs) {
                exceededMaxDispatch = true;
            }
        }

        // Slow framework lifecycle messages are split out as type 5 records carrying what and the
        // obj text, instead of being folded into a batch.
        if (message != null && isActivityThreadMessage(message) && message.what > 0 && exceededMaxDispatch) {
            LooperMessage looperMessage;
            if (LooperMonitor.stats.count == 0) {
                looperMessage = LooperMessage.Companion.obtain();
                looperMessage.setWallTime((int) (currentUptime - LooperMonitor.stats.startWallTime));
                looperMessage.setCount(1);
                looperMessage.setCpuTime((int) (SystemClock.currentThreadTimeMillis() - LooperMonitor.stats.startCpuTime));
                looperMessage.setWhat(message.what);
                Object payload = message.obj;
                looperMessage.setObj(payload != null ? payload.toString() : "");
                looperMessage.setType(5);
            } else {
                // The batch's earlier messages are written first without stacks, so the stacks
                // gathered during this slow message attach only to its own record.
                LooperMessage previousBatch = LooperMessage.Companion.obtain();
                previousBatch.setCount(LooperMonitor.stats.count);
                previousBatch.setWallTime((int) (LooperMonitor.stats.lastWallTime - LooperMonitor.stats.startWallTime));
                looperMessage = LooperMessage.Companion.obtain();
                looperMessage.setWallTime((int) (currentUptime - LooperMonitor.stats.lastWallTime));
                looperMessage.setCount(1);
                looperMessage.setCpuTime((int) (SystemClock.currentThreadTimeMillis() - LooperMonitor.stats.startCpuTime));
                looperMessage.setWhat(message.what);
                Object payload = message.obj;
                looperMessage.setObj(payload != null ? payload.toString() : "");
                looperMessage.setType(5);
                recordMessage(previousBatch, false);
            }
            recordMessage(looperMessage, true);
            LooperMonitor.stats.reset();
            // Tells the watchdog that no dispatch is running, so its next ping stops instead of
            // dumping.
            LooperMonitor.handler.paused.set(true);
            return;
        }

        LooperMonitor.stats.count++;
        long wallTime = currentUptime - LooperMonitor.stats.startWallTime;
        long diffTime = currentUptime - LooperMonitor.stats.lastWallTime;
        // count <= 1 is tested first because lastWallTime is still 0 for the first message, which
        // would make diffTime huge. Example with a threshold of 300: the batch starts at 1000,
        // messages end at 1100 and 1250, and the next ends at 1320. diff is 70 and the span is
        // 320, so one record with count 3 and wall 320 is written.
        if (LooperMonitor.stats.count <= 1 || diffTime < LooperMonitor.blockThresholdMs) {
            if (wallTime < LooperMonitor.blockThresholdMs) {
                LooperMonitor.stats.lastWallTime = currentUptime;
            } else {
                LooperMessage looperMessage = LooperMessage.Companion.obtain();
                looperMessage.setWallTime((int) wallTime);
                looperMessage.setCpuTime((int) (SystemClock.currentThreadTimeMillis() - LooperMonitor.stats.startCpuTime));
                looperMessage.setCount(LooperMonitor.stats.count);
                recordMessage(looperMessage, true);
                LooperMonitor.stats.reset();
            }
        } else {
            // Reached when one message takes at least blockThresholdMs after earlier ones.
            // Example: last end 1100, this end 1450 gives a batch record with count 1 and wall
            // 100, plus a separate 350 ms record carrying the stacks.
            LooperMessage previousBatch = LooperMessage.Companion.obtain();
            previousBatch.setCount(LooperMonitor.stats.count - 1);
            previousBatch.setWallTime((int) (LooperMonitor.stats.lastWallTime - LooperMonitor.stats.startWallTime));
            LooperMessage looperMessage = LooperMessage.Companion.obtain();
            looperMessage.setWallTime((int) diffTime);
            looperMessage.setCpuTime((int) (SystemClock.currentThreadTimeMillis() - LooperMonitor.stats.startCpuTime));
            looperMessage.setCount(1);
            recordMessage(previousBatch, false);
            recordMessage(looperMessage, true);
            LooperMonitor.stats.reset();
        }
        MonitorHandler looperHandler = LooperMonitor.handler;
        looperHandler.paused.set(true);
    }

    public final boolean isActivityThreadMessage(Message message) {
        Handler target = message.getTarget();
        // Matches the framework main-thread handler by class-name string; a message without a
        // target never matches.
        return target == null ? false : Intrinsics.areEqual(target.getClass().getName(), "android.app.ActivityThread$H");
    }

    /**
     * When the list is full, the oldest entry is removed and recycled before adding. When attachStacks is
     * true, the collected stacks are attached and then cleared. The clone is taken under the lock
     * so the concatenation runs outside it.
     */
    public final void recordMessage(LooperMessage looperMessage, boolean attachStacks) {
        if (pendingMessages.size() == maxQueueSize) {
            LooperMessage oldest = pendingMessages.poll();
            oldest.recycleUnchecked();
        }

        // After Integer.MAX_VALUE the counter restarts, so the next id is 1.
        if (messageSeq == Integer.MAX_VALUE) {
            messageSeq = 0;
        }
        looperMessage.setId(++messageSeq);

        if (attachStacks) {
            MonitorHandler looperHandler = LooperMonitor.handler;
            List<String> stackRecordsCopy;
            synchronized (looperHandler.stackRecords) {
                stackRecordsCopy = (List<String>) looperHandler.stackRecords.clone();
                looperHandler.stackRecords.clear();
            }
            String stackText = "";
            if (!(stackRecordsCopy.isEmpty())) {
                StringBuilder sb = new StringBuilder();
                Iterator it = stackRecordsCopy.iterator();
                while (it.hasNext()) {
                    String stack = (String) it.next();
                    sb.append(stack);
                }
                stackText = sb.toString();
                Intrinsics.checkNotNullExpressionValue(stackText, "sb.toString()");
            }
            looperMessage.setStack(stackText);
        }

        pendingMessages.add(looperMessage);
    }

    public final void addDeferredMessage(LooperMessage looperMessage) {
        // Unlike recordMessage, a full list keeps its old entries and the new one is dropped
        // without using up an id.
        if (dispatchedMessages.size() == maxQueueSize) {
            return;
        }

        if (messageSeq == Integer.MAX_VALUE) {
            messageSeq = 0;
        }
        looperMessage.setId(++messageSeq);
        dispatchedMessages.add(looperMessage);
    }

    /**
     * Appends items in order up to the size seen on entry, and stops early if the list shrinks
     * meanwhile; an empty list adds nothing. Exceptions are caught, logged only in debug mode, and
     * leave whatever was already copied.
     */
    public final void copyList(LinkedList<LooperMessage> linkedList, List<LooperMessage> list) {
        try {
            int size = list.size();
            int index = 0;
            while (true) {
                int nextIndex = index + 1;
                if (index < list.size()) {
                    linkedList.add(list.get(index));
                    if (nextIndex >= size) {
                        return;
                    }
                    index = nextIndex;
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            if (Logger2.isDebugEnabled()) {
                Logger2.warn("MtCrashCollector", e.toString());
            }
        }
    }

    public final LooperMessage buildBlockMessage(Message message, long endMs, int queueSize) {
        LooperMessage looperMessage = LooperMessage.Companion.obtain();
        looperMessage.setType(4);
        // Scheduled time minus endMs; it is negative when the message was due before endMs, e.g.
        // when 5000 and endMs 5200 give -200.
        looperMessage.setBlockTime((int) (message.getWhen() - endMs));
        Object payload = message.obj;
        looperMessage.setObj(payload != null ? payload.toString() : "");
        // what holds the queue size passed in, not message.what.
        looperMessage.setWhat(queueSize);
        Object target = message.getTarget();
        if (target == null) {
            target = "";
        }
        looperMessage.setTarget(target.toString());
        return looperMessage;
    }

    /**
     * 分发任务状态
     *
     * @property count 次数
     * @property startWallTime 启动时间
     * @property lastWallTime 最新时间
     * @property startCpuTime 启动 CPU 时间
     */
    public static final class DispatchStats {

        public boolean started;
        public int count;
        public long startWallTime;
        public long lastWallTime;
        public long startCpuTime;

        public DispatchStats() {
        }

        /**
         * A zero lastWallTime is what messageDispatchStarting reads as no finished message in the
         * current batch.
         */
        public final void reset() {
            this.started = false;
            this.count = 0;
            this.startWallTime = 0;
            this.lastWallTime = 0;
            this.startCpuTime = 0;
        }
    }

    public static final class MonitorHandler extends Handler {

        /**
         * -1 means base mode, pinging every blockThresholdMs; any other value is the current
         * back-off delay.
         */
        public volatile int currentInterval;
        public final int pingWhat;
        public volatile long lastPingTime;
        public int maxRecords = 3;
        /**
         * True while a ping is expected; cleared when a ping finds no dispatch running.
         */
        public AtomicBoolean dumpPending = new AtomicBoolean(false);
        public final LinkedList<String> stackRecords;
        public final AtomicBoolean paused;

        public MonitorHandler(Looper looper) {
            super(looper);
            this.pingWhat = 100;
            this.stackRecords = new LinkedList<>();
            this.paused = new AtomicBoolean(false);
            this.currentInterval = -1;
        }

        /**
         * Keeps only the newest maxRecords dumps, dropping older ones under the same lock that
         * recordMessage takes them with.
         */
        public final void recordStackTrace(int currentMessageCost) {
            StringBuilder record = new StringBuilder(1024)
                    .append("\n>>>>> Thread Stack Traces Records Start >>>>>\n")
                    .append("Current Msg After: " + currentMessageCost + " ms\n");
            String stacks = StackDumper.dumpStack("looper");
            record.append(stacks);
            synchronized (stackRecords) {
                while (stackRecords.size() >= maxRecords) {
                    stackRecords.poll();
                }
                stackRecords.add(record.toString());
            }
        }

        public void handleMessage(Message msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            if (msg.what != pingWhat) {
                return;
            }

            // No dispatch is in progress, so pinging stops until the next messageDispatchStarting
            // arms it again.
            if (paused.get()) {
                dumpPending.set(false);
                currentInterval = -1;
                return;
            }
            long currentMs = SystemClock.uptimeMillis();
            long stackTraceDurationStartMs = currentMs - (long) LooperMonitor.blockThresholdMs;
            // The dispatch started more than blockThresholdMs ago and is still running. Example
            // with 300: a start at 1000 and a ping at 1301 dump with cost 301 and wait 600; the
            // next ping at 1901 has cost 901 and waits 1200, so the wait doubles each time.
            if (lastPingTime < stackTraceDurationStartMs) {
                int costMs = (int) (currentMs - lastPingTime);
                recordStackTrace(costMs);
                Logger2.debug("MtCrashCollector", "Looper Monitor dumpStack");
                currentInterval = (currentInterval == -1 ? LooperMonitor.blockThresholdMs : currentInterval) * 2;
                sendEmptyMessageAtTime(pingWhat, SystemClock.uptimeMillis() + (long) currentInterval);
            } else {
                // A newer dispatch began recently, so the next check is set for blockThresholdMs
                // after that dispatch's start.
                currentInterval = -1;
                sendEmptyMessageAtTime(pingWhat, lastPingTime + (long) LooperMonitor.blockThresholdMs);
            }
        }
    }

    public static final class DurationStats {
        public final LinkedList<Integer> values = new LinkedList<>();

        public void record(int wallTime) {
            values.add(wallTime);
        }
    }
}
