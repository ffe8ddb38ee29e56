/*
 * Builds and sends one stall report, off the main thread, for a gap between two frames. A report
 * goes ahead only in debug mode or on a random draw against sampleRate percent, and only while the
 * monitor's reportCount is below stackDepth. While the report runs, monitor.reporting is set so
 * StackCollectTask skips its ticks. The report reads AnrMonitor's sample buffers, method records
 * and the sampler's stack file into JSON, then gives those buffers fresh arrays. If traceSwitch is
 * still on, it logs the body and passes three record fields to CaseTracker.
 */
package app.block.monitor;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import app.data.assembler.DataFinderContext;
import app.observer.record.StorageRecord.RecordField;
import app.misc.util.AppUtils3;
import c.v.g.e.b.util.BuildInfoUtils;
import c.v.g.e.b.logging.Logger2;
import app.watchdog.WatchDogThread;
import belvaren.anr.AnrMonitor;
import trace.config.TraceConfig;
import trace.worker.LoopFileHelper;
import trace.worker.TraceRecorder;
import app.tracking.CaseTracker;
import app.tracking.TrackCaseEvent;

import com.renvozo.library.appcia.trace.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BlockReportTask implements Runnable {
    public final BelvaRen monitor;
    public final long frameTimeNanos;
    /**
     * frameTimeNanos is the late frame's Choreographer time and prevFrameTimeNanos is the frame
     * before it; only their difference is used.
     */
    public final long prevFrameTimeNanos;

    /**
     * Builds the trace report for a frame that exceeded the block threshold and hands it to the tracker.
     */
    @Override
    public final void run() {

        BelvaRen monitor = this.monitor;
        long frameTimeNanos = this.frameTimeNanos;
        long prevFrameTime = this.prevFrameTimeNanos;

        // Sample upload policy control.
        boolean isUpload = TraceConfig.debugMode || TraceConfig.sampleRate > Math.random() * 100;
        isUpload = isUpload && monitor.reportCount < TraceConfig.stackDepth;
        if (!isUpload) {
            Logger2.debug("BelvaRen",
                    "isUpload:" + false + ",reportDataTimes:"
                    + monitor.reportCount + ",traceReportDataMaxNum:"
                    + TraceConfig.stackDepth);
            return;
        }

        // The count goes up before the report is built, so a report that later fails still uses up
        // one slot.
        monitor.reportCount++;
        synchronized (monitor) {
            // The flag is set under the monitor lock, the same lock StackCollectTask uses when it
            // checks the flag.
            monitor.reporting = true;
        }

        long methodTime = System.currentTimeMillis();
        // Wall-clock time is used for the reported timestamps, and uptime is measured against
        // AnrMonitor.startUptime. For example, a 6,000,000,000 ns gap gives a last-frame time 6000
        // ms before methodTime.
        long uptimeMs = SystemClock.uptimeMillis();

        // Wall-clock time of the last frame before the block.
        long lastFrameTime = methodTime - ((frameTimeNanos
                - prevFrameTime) / 1000 / 1000);

        Context context = monitor.context;
        boolean inBackground = monitor.inBackground;
        LoopFileHelper fileHelper = monitor.sampler;
        JSONObject traceData = new JSONObject();

        try {
            // The label is picked only by monitor.inBackground.
            traceData.put("trace_anr_is_background",
                    inBackground ? "后台" : "前台");
            traceData.put("trace_anr_method_time", methodTime);
            traceData.put("trace_anr_last_frame_time", lastFrameTime);

            JSONArray methods = new JSONArray();

            if (TraceConfig.dumpSwitch) {
                long methodDuration = uptimeMs - AnrMonitor.startUptime;
                long[] dumpTime = AnrMonitor.stopMonitor;
                int[] dumpIndex = AnrMonitor.sampleIndexes;
                // Setting maxTime to -1 means the check further down sees -1 unless this snapshot
                // changes it.
                TraceRecorder.maxTime = -1L;
                try {
                    // If the snapshot fails, the error is logged and methods stays an empty array.
                    TraceRecorder.TraceSnapshot recordBundles = TraceRecorder.takeSnapshot(dumpTime, dumpIndex, new LinkedList<>(), methodDuration);
                    if (recordBundles != null) {
                        if (recordBundles.entries.size() > 0) {
                            methods = TraceRecorder.toJsonArray(recordBundles);
                        }
                    }
                } catch (Throwable t) {
                    Logger2.error("TraceDataUtils", t.getMessage());
                }
            } else {
                // Outside dump mode, the method info comes straight from the stopMonitor buffer
                // over the same uptime span.
                methods = TraceRecorder.getMethodInfo(
                        uptimeMs - AnrMonitor.startUptime, AnrMonitor.stopMonitor);
            }
            traceData.put("trace_anr_method_info", methods);
            traceData.put("variant_id", context.getString(R.string.meitu_ci_variant_id));

            traceData.put("trace_anr_type", "lock");

            // Stack samples come from the sampler file that StackCollectTask fills, matched
            // against TraceRecorder.sampleDepths.
            if (TraceConfig.threadStackSwitch) {
                traceData.put("trace_anr_stack_info", AnrMonitor.
                        mergeStackInfo(fileHelper, TraceRecorder.sampleDepths,
                        uptimeMs, methodTime));
            }
            traceData.put("trace_anr_stack_info_time", methodTime);

            // other_params is only added when there is pending data.
            if (AnrMonitor.pendingData.size() > 0)
                traceData.put("other_params", AppUtils3.toJsonString(AnrMonitor.pendingData));

            // Reset the sample buffers.

            AnrMonitor.stopMonitor = new long[TraceConfig.maxSamples];
            // The buffers are replaced after they are read, so the next report starts empty.
            // sampleIndexes is only used in dump mode, so it is only replaced there.
            if (TraceConfig.dumpSwitch) {
                AnrMonitor.sampleIndexes = new int[TraceConfig.maxSamples];
            }

            JSONObject consumeMax = new JSONObject();
            consumeMax.put("m", TraceRecorder.maxMethod);
            consumeMax.put("t", TraceRecorder.maxTime);
            traceData.put("trace_anr_consume_max_method", consumeMax);
            // A maxTime of -1 turns off the global traceSwitch, which skips the upload below;
            // nothing here turns it back on.
            if (TraceRecorder.maxTime == -1L) {
                TraceConfig.traceSwitch = false;
            }
        } catch (JSONException jsonException) {
            // A JSON error is logged and the report goes on with the fields already added.
            Logger2.log(6, "AnrTrace", jsonException, "");
        }

        if (TraceConfig.traceSwitch) {
            Logger2.debug("BelvaRen", "anr message body size:" + traceData.toString().length());
            if (Logger2.level <= Log.DEBUG) {
                // Print the body in segments of 3072 chars.
                String message = traceData.toString();
                if (message != null && message.length() != 0) {
                    // For example, a 7000-character body is logged as 3072 characters, then 3072,
                    // and the remaining 856 are logged after the loop.
                    if ((long) message.length() > 3072) {
                        while (message.length() > 3072) {
                            String segment = message.substring(0, 3072);
                            message = message.substring(3072);
                            Log.e("APP_CIA_TRACE", segment);
                        }
                    }
                    Log.e("APP_CIA_TRACE", message);
                }
            }

            // Report information.

            RecordField[] fields = new RecordField[3];
            String traceInfo = traceData.toString();

            fields[0] = new RecordField("trace_anr_info", traceInfo);
            HashMap<String, Object> map = new HashMap<>(5);
            String buildReport = WatchDogThread.ReportBuilder.buildReport(
                    WatchDogThread.INSTANCE.collectRecords("wd_slow_method_tag"), methodTime);
            // anrTrace is only added when the watchdog has records, so otherwise other_info is an
            // empty map's JSON.
            if (buildReport.length() > 0) {
                map.put("anrTrace", buildReport);
            }
            String otherInfo = AppUtils3.toJsonString(map);

            fields[1] = new RecordField("other_info", otherInfo);
            String buildPath = BuildInfoUtils.getBuildInfo(monitor.context);
            fields[2] = new RecordField("build_path", buildPath);
            // The event is only tracked when the tracker is initialized and present; otherwise the
            // built fields are dropped.
            if (CaseTracker.INSTANCE.ensureInitialized("track case failure! 3") && CaseTracker.sTracker != null) {
                RecordField[] copiedFields = Arrays.copyOf(fields, 3);
                TrackCaseEvent trackCaseEvent = new TrackCaseEvent(2, 1,
                        "appcia_slow_method", 0, copiedFields);

                DataFinderContext dataFinderContext = DataFinderContext.INSTANCE;
                DataFinderContext.hooks.track(trackCaseEvent);
            }

        }

        synchronized (monitor) {
            // This is reached after a JSONException too, so the next sampling tick can run again.
            monitor.reporting = false;
        }
    }

    public BlockReportTask(BelvaRen monitor, long frameTimeNanos, long prevFrameTimeNanos) {
        this.monitor = monitor;
        this.frameTimeNanos = frameTimeNanos;
        this.prevFrameTimeNanos = prevFrameTimeNanos;
    }
}
