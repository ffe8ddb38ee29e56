/*
 * Connects a BelvaRen detector to module startup and to the app moving between foreground and
 * background. init stores the context and starts the detector once when tracing is enabled. It may
 * also launch thread sampling as a background task, then starts the watchdog with stack recording;
 * in the main process it also posts the slow-init report. When the last activity stops, the
 * detector's frame callback is removed; when the first activity starts, the detector starts again.
 * Other activity callbacks go to AppUtils3.
 */
package belvaren.anr;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Choreographer;

import app.block.monitor.BelvaRen;
import app.block.monitor.MonitorInitTask;
import app.concurrent.TaskExecutor;
import app.data.assembler.FinderThread;
import app.lifecycle3.ActivityLifecycleTracker;
import app.misc.util.AppUtils3;
import app.watchdog.WatchDogThread;

import c.v.g.e.b.logging.Logger2;
import c.v.g.e.b.plugin.Module;
import c.v.g.e.b.util.ProcessUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import trace.config.TraceConfig;

public final class BelvaRenListener implements Module, ActivityLifecycleTracker.Listener {

    public BelvaRen detector = new BelvaRen();

    /**
     * Marks the detector as backgrounded and idle, then unhooks its frame callback.
     * Choreographer.getInstance() returns the calling thread's instance, so the removal only works
     * on the thread that posted the callback.
     */
    @Override
    public void onLastActivityStopped() {
        BelvaRen detector = this.detector;
        detector.inBackground = true;
        detector.monitoring = false;
        Choreographer.getInstance().removeFrameCallback(detector.frameCallback);
    }

    @Override
    public void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        BelvaRen detector = this.detector;
        Objects.requireNonNull(detector);
        Intrinsics.checkNotNullParameter(context, "context");
        detector.context = context;
        if (TraceConfig.enabled) {
            // getAndSet lets only the first init that sees tracing enabled start the detector;
            // later calls skip this block.
            if (!detector.started.getAndSet(true)) {
                detector.start();
                if (TraceConfig.enabled && TraceConfig.samplingSwitch && TraceConfig.threadStackSwitch) {
                    String manufacturer = Build.MANUFACTURER;
                    Intrinsics.checkNotNullExpressionValue(manufacturer, "MANUFACTURER");
                    String upperCase = manufacturer.toUpperCase();
                    Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase()");
                    boolean isHuaweiBrand;
                    // Switches on the string's hashCode and then confirms with equals, so only the
                    // exact upper-cased manufacturer names listed match; a match skips sampling
                    // with a warning.
                    switch (upperCase.hashCode()) {
                        case 2141820391:
                            isHuaweiBrand = upperCase.equals("HUAWEI");
                            break;
                        case 68924490:
                            isHuaweiBrand = upperCase.equals("HONOR");
                            break;
                        case 1972178256:
                            isHuaweiBrand = upperCase.equals("HUA_WEI");
                            break;
                        default:
                            isHuaweiBrand = false;
                            break;
                    }
                    if (isHuaweiBrand) {
                        Logger2.warn("BelvaRen", "HUAWEI brand ，startThreadSampling return");
                    } else {
                        Context detectorContext = detector.context;
                        if (detectorContext == null) {
                            Logger2.warn("BelvaRen", "start t-s failure! context is null!");
                        } else {
                            // Sampling setup runs on TaskExecutor rather than the caller's thread,
                            // with the detector and its non-null context.
                            TaskExecutor.executeSafely(new MonitorInitTask(detector, detectorContext));
                        }
                    }
                } else {
                    Logger2.warn("BelvaRen", "ThreadSampling switch off now!");
                }
            }
        }
        // Runs on every init call, whether or not tracing is enabled or the detector has already
        // started.
        WatchDogThread watchDogThread = WatchDogThread.INSTANCE;
        watchDogThread.setRecordStackEnabled(true);
        watchDogThread.startWatchDog();
        // Only the main process posts the slow-init report, and the report runs on FinderThread.
        if (ProcessUtils.isMainProcess(context)) {
            SlowInitReporter slowInitReporter = SlowInitReporter.INSTANCE;
            Intrinsics.checkNotNullParameter(slowInitReporter, "action");
            FinderThread.INSTANCE.postTask(slowInitReporter);
        }
    }

    @Override
    public boolean isReady() {
        return detector.started.get();
    }

    @Override
    public void shutdown() {
        // Does the same as going to background; started stays set, so a later init does not start
        // the detector again.
        onLastActivityStopped();
    }

    @Override
    public void onFirstActivityStarted() {
        // Calls start() without checking the started flag, so it runs even if init never started
        // the detector.
        this.detector.start();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        AppUtils3.onActivityCreated(this, activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppUtils3.onActivityDestroyed(this, activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AppUtils3.onActivityPaused(this, activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppUtils3.onActivityResumed(this, activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        AppUtils3.onActivitySaveInstanceState(this, activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppUtils3.onActivityStarted(this, activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AppUtils3.onActivityStopped(this, activity);
    }
}
