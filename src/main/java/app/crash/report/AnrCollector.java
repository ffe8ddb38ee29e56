/*
 * Builds the ANR (application not responding) report for the crash pipeline as a CrashRecord.
 * setData supplies a map of named sections, and getExtras copies those sections into fields and
 * assembles a flat string map (anr_log, anr_stack_info, looper_message, other_info and more).
 * getExtras also adds live memory state, watchdog records, main-looper history with the
 * still-queued main messages, cloud-config text and method trace info. The static fillAnrMessage
 * and hasAnrMessage let a caller poll the ActivityManager for this process's not-responding
 * message and check whether a map already carries it. setData must run before getExtras, or
 * getExtras returns an empty map.
 */
package app.crash.report;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Debug;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.Log;

import c.v.g.e.b.logging.Logger2;
import c.v.g.e.b.services.NamedService;
import c.v.g.e.b.services.ServiceRegistry;
import app.watchdog.WatchDogThread;
import app.crash.bean.OccurTime;
import app.crash.callback.CrashRecord;
import app.crash.collect.ActivityRecorder;
import app.crash.collect.CrashState;
import app.crash.collect.LooperMonitor;
import app.crash.collector.CrashUtilsKt;
import belvaren.anr.AnrMonitor;
import trace.worker.TraceRecorder;
import app.misc.util.AppUtils3;

import com.renvozo.library.appcia.crash.bean.CrashTypeEnum;
import com.renvozo.library.appcia.crash.bean.LooperMessage;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.EmptyList;

import org.json.JSONException;
import org.json.JSONObject;

public class AnrCollector implements CrashRecord {
    /**
     * foreground through openFiles hold raw sections copied out of tombstoneData by getExtras;
     * each call to getExtras overwrites them before they are used.
     */
    public String foreground;
    public String appStartTime;
    /**
     * setExtras replaces this map, and getExtras serializes it into other_params.
     */
    public Map<String, String> otherParams = new HashMap<>(1);
    /**
     * Set by setData; while it is null, getExtras returns an empty map and fills nothing.
     */
    public Map<String, String> tombstoneData;
    public String otherThreads;
    public String logcat;
    public String memoryInfo;
    public String anrTime;
    public String openFiles;
    /**
     * Fixed per instance; getUuid returns it and getExtras reports it as log_id.
     */
    public final UUID logId = UUID.randomUUID();

    /**
     * Polls the system for this process's not-responding entry and, once a non-empty longMsg
     * appears, merges it into the JSON under "other_info" as anrMessage. The map is changed in
     * place and returned. It returns the map untouched when CrashState.application is null.
     * Because it sleeps between tries, it blocks the calling thread for up to about 21 seconds.
     */
    public static final Map<String, String> fillAnrMessage(Map<String, String> map) {
        try {
            String anrMessage = "";
            Application application = CrashState.application;
            if (application == null) return map;
            int currentPid = android.os.Process.myPid();
            long maxInterval = 21000L;
            long interval = 500L;
            // 21000 / 500 gives 42 polling passes.
            int maxCount = (int) (maxInterval / interval);
            // Poll until the system reports this process as not responding, or give up.
            search:
            for (int i = 0; i < maxCount; i++) {
                // A match needs three things together: the same pid, the NOT_RESPONDING condition,
                // and a non-empty longMsg. Entries for other processes or other error conditions
                // are skipped.
                List<ActivityManager.ProcessErrorStateInfo> errorStateInfoList = AnrCollector.listErrorProcesses(application);
                if (errorStateInfoList != null) {
                    for (ActivityManager.ProcessErrorStateInfo errorStateInfo : errorStateInfoList) {
                        if (errorStateInfo.pid == currentPid) {
                            if (errorStateInfo.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                                if (!(errorStateInfo.longMsg == null || errorStateInfo.longMsg.length() == 0)) {
                                    anrMessage = errorStateInfo.longMsg;
                                    break search;
                                }
                            }
                        }
                    }
                }
                // The sleep runs after every pass that finds nothing, including the last one. An
                // interrupt is swallowed, so polling continues.
                try {
                    Thread.sleep(interval);
                } catch (Exception ignore) {
                }
            }
            // The map is only touched when a message was found. Otherwise "other_info" keeps
            // whatever it held.
            if (!(anrMessage.length() == 0)) {
                String otherInfoStr = map.get("other_info");
                if (otherInfoStr == null) otherInfoStr = "";
                // Keys already in other_info are kept, and only anrMessage is added or replaced.
                JSONObject otherInfo = new JSONObject(otherInfoStr);
                otherInfo.put("anrMessage", anrMessage);
                otherInfoStr = otherInfo.toString();
                map.put("other_info", otherInfoStr);
            }
            Logger2.debug("MtCrashCollector", "tryUpdateAnrMessage:" + anrMessage);
            return map;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Fields must be filled from tombstoneData first, because the log, times and stacks built
     * below read them. Any throwable escaping the outer try is rethrown unchecked.
     */
    @Override
    public Map<String, String> getExtras() {
        try {
            Map<String, String> data = tombstoneData;
            if (data == null) return new HashMap<>(0);
            foreground = CrashUtilsKt.getMapValue("foreground", data);
            appStartTime = CrashUtilsKt.getMapValue("Start time", data);
            anrTime = CrashUtilsKt.getMapValue("Crash time", data);
            otherThreads = CrashUtilsKt.getMapValue("other threads", data);
            logcat = CrashUtilsKt.getMapValue("logcat", data);
            memoryInfo = CrashUtilsKt.getMapValue("memory info", data);
            openFiles = CrashUtilsKt.getMapValue("open files", data);
            // 32 is only an initial capacity for the roughly twenty keys put below.
            Map<String, String> anr = new HashMap<>(32);
            anr.put("anr_ground", CrashUtilsKt.foregroundLabel(foreground));
            anr.put("anr_appstart_time", CrashUtilsKt.parseDateToMillis(appStartTime));
            anr.put("cia_version", "4.1.0");
            Activity currentActivity = ActivityRecorder.currentActivity.get();
            // Keeps the unparsed start and ANR time strings next to the current activity's class
            // name, or an empty name when no activity is recorded.
            String info = new StringBuilder("orin_app_start_time:").append(appStartTime).append(", orin_anr_time:").append(anrTime).append("\ncurrentActivity: ").append(currentActivity == null ? "" : currentActivity.getClass().getCanonicalName()).toString();
            StringBuilder builder = new StringBuilder();
            // anr_log is assembled in this order: the Anr Info block (low-memory flag, last trim
            // level, the info line), then the process memory table, then the logcat section, then
            // the custom log tail.
            StringBuilder sb = new StringBuilder().append("\n").append("--------- tail end of Anr Info\n");
            StringBuilder lowMemoryLine = new StringBuilder("The current device lowMemoryState: ");
            // Stays false when there is no application, no ActivityManager, or no memory info.
            boolean lowMemory = false;
            Application application = CrashState.application;
            if (application != null) {
                Object systemService = application.getSystemService("activity");
                ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
                if (activityManager != null) {
                    ActivityManager.MemoryInfo memInfo = AppUtils3.getMemoryInfo(activityManager);
                    if (memInfo != null) {
                        lowMemory = memInfo.lowMemory;
                    }
                }
            }
            sb.append(lowMemoryLine.append(lowMemory).append('\n').toString());
            StringBuilder levelBuilder = new StringBuilder().append("The last trim memory level: ");
            // -1 marks a level that could not be read because getMyMemoryState threw.
            int level = -1;
            try {
                ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
                ActivityManager.getMyMemoryState(appProcessInfo);
                level = appProcessInfo.lastTrimLevel;
            } catch (Exception ignore) {
            }
            sb.append(levelBuilder.append(level).append('\n').toString()).append(info);
            builder.append(sb.toString());

            sb = new StringBuilder().append("\n").append("--------- tail end of Process Summary (From: android.os.Debug.MemoryInfo)\n");
            String memorySummary = "";
            application = CrashState.application;
            // Without an ActivityManager the summary stays empty.
            summary:
            if (application != null) {
                StringBuilder summaryBuilder = new StringBuilder();
                Locale locale = Locale.US;
                // Each row right-aligns a label in 21 columns and a value in 8. For example, "Java
                // Heap:" has 10 characters and gets 11 leading spaces.
                String row = String.format(locale, "%21s %8s\n", Arrays.copyOf(new Object[]{"", "Pss(KB)"}, 2));
                summaryBuilder.append(row);
                row = String.format(locale, "%21s %8s\n", Arrays.copyOf(new Object[]{"", "------"}, 2));
                summaryBuilder.append(row);
                try {
                    Object systemService = application.getSystemService("activity");
                    ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
                    if (activityManager == null) {
                        break summary;
                    }
                    int myPid = android.os.Process.myPid();
                    int[] pids = new int[1];
                    pids[0] = myPid;
                    // Only one pid is queried, so index 0 is this process.
                    Debug.MemoryInfo memoryInfo = activityManager.getProcessMemoryInfo(pids)[0];
                    row = String.format(locale, "%21s %8s\n", Arrays.copyOf(new Object[]{"Java Heap:", memoryInfo.getMemoryStat("summary.java-heap")}, 2));
                    summaryBuilder.append(row);
                    row = String.format(locale, "%21s %8s\n", Arrays.copyOf(new Object[]{"Native Heap:", memoryInfo.getMemoryStat("summary.native-heap")}, 2));
                    summaryBuilder.append(row);
                    row = String.format(locale, "%21s %8s\n", Arrays.copyOf(new Object[]{"Code:", memoryInfo.getMemoryStat("summary.code")}, 2));
                    summaryBuilder.append(row);
                    row = String.format(locale, "%21s %8s\n", Arrays.copyOf(new Object[]{"Stack:", memoryInfo.getMemoryStat("summary.stack")}, 2));
                    summaryBuilder.append(row);
                    row = String.format(locale, "%21s %8s\n", Arrays.copyOf(new Object[]{"Graphics:", memoryInfo.getMemoryStat("summary.graphics")}, 2));
                    summaryBuilder.append(row);
                    row = String.format(locale, "%21s %8s\n", Arrays.copyOf(new Object[]{"Private Other:", memoryInfo.getMemoryStat("summary.private-other")}, 2));
                    summaryBuilder.append(row);
                    row = String.format(locale, "%21s %8s\n", Arrays.copyOf(new Object[]{"System:", memoryInfo.getMemoryStat("summary.system")}, 2));
                    summaryBuilder.append(row);
                    // The last row puts total PSS and total swap side by side in one line, using
                    // four columns.
                    row = String.format(locale, "%21s %8s %21s %8s\n", Arrays.copyOf(new Object[]{"TOTAL:", memoryInfo.getMemoryStat("summary.total-pss"), "TOTAL SWAP:", memoryInfo.getMemoryStat("summary.total-swap")}, 4));
                    summaryBuilder.append(row);
                } catch (Exception extra) {
                    Logger2.warn("MtCrashCollector", Log.getStackTraceString(extra));
                }
                memorySummary = summaryBuilder.toString();
            }
            builder.append(sb.append(memorySummary + "\n").toString());
            builder.append(logcat);
            anr.put("anr_log", builder.append(CrashUtilsKt.getCustomLogTail()).toString());
            anr.put("variant_id", CrashUtilsKt.getVariantId());
            String anrTimeMillis = CrashUtilsKt.parseDateToMillis(anrTime);
            anr.put("anr_time", anrTimeMillis);
            anr.put("anr_memory", AppUtils3.toJsonString(CrashUtilsKt.getMemoryInfo(memoryInfo)));
            // Both keys parse the same otherThreads text. One keeps only the main thread's block,
            // and the other keeps every non-main block.
            anr.put("anr_stack_info", filterAnrTraces(otherThreads, true));
            anr.put("anr_other_stack_info", filterAnrTraces(otherThreads, false));
            anr.put("other_params", AppUtils3.toJsonString(otherParams));
            anr.put("anr_summary", "ANR_EXCEPTION");
            anr.put("log_id", logId.toString());
            anr.put("activity", ActivityRecorder.instance.currentActivityName());

            JSONObject otherInfo = new JSONObject();
            // tryPutOpt skips null or empty values, so a missing key in other_info means no data,
            // never an empty string.
            tryPutOpt(otherInfo, "fdList", CrashUtilsKt.getFdListTail(openFiles));
            // Takes a single snapshot with no waiting, unlike fillAnrMessage. It yields an empty
            // string, which is then omitted, when no matching entry exists yet.
            String anrMessage = AnrCollector.collectAnrMessage();
            tryPutOpt(otherInfo, "anrMessage", anrMessage);
            // anrTimeMillis must parse as a long here. If it does not, the NumberFormatException
            // leaves getExtras through sneakyThrow.
            tryPutOpt(otherInfo, "anrTrace", WatchDogThread.ReportBuilder.buildReport(WatchDogThread.INSTANCE.collectRecords("wd_anr_tag"), Long.parseLong(anrTimeMillis)));
            List historyList;
            // When the looper monitor never started, the history is empty and looper_message is
            // left out.
            if (!LooperMonitor.started) {
                historyList = EmptyList.INSTANCE;
            } else {
                // Clears the main-looper observer so no further dispatches are recorded while the
                // history is being frozen.
                Looper.setObserver(null);
                LooperMonitor monitor = LooperMonitor.instance;
                // Close the message that is being dispatched right now.
                if (LooperMonitor.started) {
                    // Consecutive dispatches are aggregated by startWallTime, lastWallTime and
                    // count. For example, with count 3, start 1000, last 1300 and now 1500, the
                    // earlier two close as one entry of 300 ms and the current one as a type-3
                    // entry of 200 ms.
                    LooperMonitor.DispatchStats record = LooperMonitor.stats;
                    if (record.started) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        long sinceStart = uptimeMillis - record.startWallTime;
                        long sinceLast = uptimeMillis - record.lastWallTime;
                        LooperMessage message;
                        if (record.count > 1) {
                            LooperMessage previous = LooperMessage.Companion.obtain();
                            previous.setCount(record.count - 1);
                            previous.setWallTime((int) (record.lastWallTime - record.startWallTime));
                            message = LooperMessage.Companion.obtain();
                            message.setWallTime((int) sinceLast);
                            message.setCount(1);
                            message.setType(3);
                            monitor.recordMessage(previous, false);
                            // The current message's duration seeds durationStats only when no
                            // duration has been recorded yet.
                            if (LooperMonitor.durationStats.values.isEmpty()) {
                                LooperMonitor.durationStats.record(message.getWallTime());
                            }
                        } else {
                            // With a single pending dispatch, one type-3 entry spans from
                            // startWallTime to now and carries the recorded count.
                            message = LooperMessage.Companion.obtain();
                            message.setWallTime((int) sinceStart);
                            message.setCount(record.count);
                            message.setType(3);
                            if (LooperMonitor.durationStats.values.isEmpty()) {
                                LooperMonitor.durationStats.record(message.getWallTime());
                            }
                        }
                        monitor.recordMessage(message, true);
                        // The reset keeps the same open dispatch from being closed twice.
                        record.reset();
                    }
                }
                // Walk the main queue's pending messages via reflection.
                if (LooperMonitor.started) {
                    LinkedList<LooperMessage> pending = LooperMonitor.dispatchedMessages;
                    // dispatchedMessages is emptied before the queue walk; it is copied into
                    // merged after pendingMessages below.
                    if (!pending.isEmpty()) {
                        pending.clear();
                    }
                    MessageQueue queue = Looper.getMainLooper().getQueue();
                    if (queue != null) {
                        // Reads the queue's private head field mMessages and follows each
                        // message's private next field. A reflection failure escapes to the outer
                        // catch and is rethrown.
                        Field messagesField = queue.getClass().getDeclaredField("mMessages");
                        messagesField.setAccessible(true);
                        Field nextField;
                        for (Message message = (Message) messagesField.get(queue); message != null; message = (Message) nextField.get(message)) {
                            // All queued messages share the current uptime. Only messages accepted
                            // by isActivityThreadMessage keep their what value; the rest are built
                            // with -1.
                            boolean keepWhat = monitor.isActivityThreadMessage(message);
                            long uptimeMillis = SystemClock.uptimeMillis();
                            monitor.addDeferredMessage(keepWhat ? monitor.buildBlockMessage(message, uptimeMillis, message.what) : monitor.buildBlockMessage(message, uptimeMillis, -1));
                            // The next field is looked up on each message's own class, and the
                            // loop update uses it to step forward.
                            nextField = message.getClass().getDeclaredField("next");
                            nextField.setAccessible(true);
                        }
                    }
                }
                // Entries from pendingMessages come first in merged, followed by
                // dispatchedMessages.
                LinkedList<LooperMessage> merged = new LinkedList<>();
                monitor.copyList(merged, LooperMonitor.pendingMessages);
                monitor.copyList(merged, LooperMonitor.dispatchedMessages);
                historyList = merged;
            }
            // The JSON list is always reported when non-empty. The readable one-entry-per-line
            // form goes into other_info only when CrashState.activityStarted is set.
            if (!historyList.isEmpty()) {
                anr.put("looper_message", AppUtils3.toJsonString(historyList));
                if (CrashState.activityStarted) {
                    StringBuilder looperText = new StringBuilder();
                    for (LooperMessage item : (List<LooperMessage>) historyList) {
                        looperText.append("\n" + item);
                    }
                    tryPutOpt(otherInfo, "looperMessage", looperText.toString());
                }
            }
            String cloudConfig = "";
            // The service's version is labeled localConfig and its name applyConfig. Without the
            // service, the text stays empty and tryPutOpt omits it.
            NamedService service = (NamedService) ServiceRegistry.getService("CLOUD_CONTROL_SERVICE");
            if (service != null) {
                String localConfig = service.getVersion();
                String applyConfig = service.getName();
                StringBuilder configText = new StringBuilder();
                String configLine = "localConfig:\n" + localConfig;
                configText.append(configLine + "\n");
                configLine = "applyConfig:\n" + applyConfig;
                configText.append(configLine + "\n");
                cloudConfig = configText.toString();
            }
            tryPutOpt(otherInfo, "cloudConfig", cloudConfig);
            tryPutOpt(otherInfo, "activityHistory", ActivityRecorder.instance.dumpHistory());
            // other_info is serialized only after every optional key has been added.
            anr.put("other_info", otherInfo.toString());
            try {
                // Method trace info covers the uptime elapsed since AnrMonitor.startUptime and is
                // added only when CrashState.activityEnabled is set. Any failure is logged, and
                // method_info is then left out.
                if (CrashState.activityEnabled) {
                    long start = AnrMonitor.startUptime;
                    long time = SystemClock.uptimeMillis() - start;
                    JSONObject metaObj = new JSONObject();
                    try {
                        metaObj.put("trace_anr_method_info", TraceRecorder.getMethodInfo(time, AnrMonitor.stopMonitor));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    anr.put("method_info", metaObj.toString());
                }
            } catch (Throwable t) {
                Logger2.warn("MtCrashCollector", t.toString());
            }

            return anr;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Splits the thread dump and serializes either the main thread's stack or all other stacks.
    private final String filterAnrTraces(String threadDump, boolean isReturnMainThread) {
        // The dump is split once on "):\n", the second piece is taken, and that piece is split on
        // blank lines into per-thread blocks.
        List<String> list = StringsKt.split(CrashUtilsKt.getOrEmpty(StringsKt.split(threadDump, new String[]{"):\n"}, false, 0), 1),
                new String[]{"\n\n"}, false, 0);
        // A dump ending in extra newlines leaves a final piece that is just "\n"; that piece is
        // dropped.
        List<String> allThread = !list.isEmpty() && "\n".equals(CollectionsKt.last(list)) ? list.subList(0, list.size() - 1) : list;
        // Sizes the map for one main-thread entry, or for many other threads.
        Map<String, String> stack = new HashMap<>(isReturnMainThread ? 2 : 50);
        List<String> selected = new ArrayList<>();
        for (String thread : allThread) {
            if (isMainThreadStack(thread) == isReturnMainThread) {
                selected.add(thread);
            }
        }
        // For the main thread only the first matching block is stored. Otherwise every non-main
        // block is written into the same map.
        if (isReturnMainThread) {
            CrashUtilsKt.putThreadStack(CrashUtilsKt.getOrEmpty(selected, 0), stack);
        } else {
            for (String thread : selected) {
                CrashUtilsKt.putThreadStack(thread, stack);
            }
        }
        return AppUtils3.toJsonString(stack);
    }

    /**
     * The compiled pattern is cached in the shared CrashUtilsKt.patternCache, keyed by its source
     * text. find() lets a quoted "main" name followed by prio= appear anywhere in the block. A
     * compile or match failure counts as not the main thread.
     */
    private static boolean isMainThreadStack(String thread) {
        HashMap<String, Pattern> cache = CrashUtilsKt.patternCache;
        Pattern pattern;
        if (cache.containsKey("\"main\".*prio=.*")) {
            pattern = cache.get("\"main\".*prio=.*");
        } else {
            try {
                pattern = Pattern.compile("\"main\".*prio=.*");
                cache.put("\"main\".*prio=.*", pattern);
            } catch (Exception e) {
                Logger2.error("MtCrashCollector", e.toString());
                pattern = null;
            }
        }
        try {
            Matcher matcher = pattern == null ? null : pattern.matcher(thread);
            return matcher != null && matcher.find();
        } catch (Exception e) {
            Logger2.warn("MtCrashCollector", e.toString());
            return false;
        }
    }

    @Override
    public void setData(Object data) {
        // Unchecked cast: a non-map argument fails with ClassCastException. This call must precede
        // getExtras, which reads tombstoneData.
        Map<String, String> map = (Map<String, String>) data;
        tombstoneData = map;
    }

    @Override
    public boolean checkOccurTimes(OccurTime... configs) {
        // The check's outcome is not used, and this method returns false in every case.
        AppUtils3.checkLastCrashTypeTime(this, configs);
        return false;
    }

    @Override
    public CrashTypeEnum getCrashType() {
        return CrashTypeEnum.ANR;
    }

    @Override
    public void setExtras(Map otherParams) {
        this.otherParams = otherParams;
    }

    @Override
    public UUID getUuid() {
        return logId;
    }

    /**
     * Leaves the key absent for null or empty values, rather than writing an empty string.
     */
    public final void tryPutOpt(JSONObject jsonObject, String key, String value) throws JSONException {
        if (value == null || value.length() == 0) {
            return;
        }

        jsonObject.put(key, value);
    }

    /**
     * Returns null when the context is null, the service is not an ActivityManager, or the call
     * throws. getProcessesInErrorState itself returns null when no process is in an error state,
     * so callers must handle null.
     */
    public static final List<ActivityManager.ProcessErrorStateInfo> listErrorProcesses(Context context) {
        try {
            Object systemService = context != null ? context.getSystemService("activity") : null;
            ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
            if (activityManager == null) return null;
            return activityManager.getProcessesInErrorState();
        } catch (Exception t) {
            Logger2.warn("MtCrashCollector", t.toString());
            return null;
        }
    }

    /**
     * Returns false when other_info is missing or empty. Text that is not valid JSON makes
     * JSONObject throw, and that is rethrown unchecked.
     */
    public static final boolean hasAnrMessage(Map<String, String> map) {
        try {
            String otherInfoStr = map.get("other_info");
            if (otherInfoStr == null || otherInfoStr.length() == 0) {
                return false;
            }
            JSONObject otherInfo = new JSONObject(otherInfoStr);
            return otherInfo.has("anrMessage");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Applies the same match as one polling pass of fillAnrMessage, with no retry, and returns the
     * first matching longMsg or an empty string.
     */
    private static String collectAnrMessage() {
        String anrMessage = "";
        Context context = CrashState.application;
        int currentPid = android.os.Process.myPid();
        List<ActivityManager.ProcessErrorStateInfo> errorStateInfoList = AnrCollector.listErrorProcesses(context);
        if (errorStateInfoList != null) {
            for (ActivityManager.ProcessErrorStateInfo errorStateInfo : errorStateInfoList) {
                if (errorStateInfo.pid == currentPid) {
                    if (errorStateInfo.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        if (!(errorStateInfo.longMsg == null || errorStateInfo.longMsg.length() == 0)) {
                            anrMessage = errorStateInfo.longMsg;
                            return anrMessage;
                        }
                    }
                }
            }
        }
        return anrMessage;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any throwable, checked or not, is thrown as is.
        // The RuntimeException return type lets callers write "throw sneakyThrow(t)" to end a
        // path.
        throw (T) thrown;
    }
}
