/*
 * Handles crash notifications from the monitor. It reports statistics and uploads the crash log
 * through MtCrashCollector, reports its own failures as a separate event, and then records a
 * tombstone for the log type. The tombstone is recorded once on each path: at the end after normal
 * or recovered handling, or just before rethrowing when even the self-crash report fails.
 */
package crash.collector;

import android.os.SystemClock;
import android.util.Log;

import c.v.g.e.b.logging.Logger2;

import com.renvozo.library.appcia.crash.bean.MTCIACrashBean;

import app.crash.collect.CrashState;
import app.crash.collector.EventTracker;
import app.crash.collector.TombstoneRecorder;

import kotlin.jvm.internal.Intrinsics;

import app.crash.monitor.CrashListener;

/**
 * 异常状态接收器
 */
public final class CrashReceiver implements CrashListener {

  public static final CrashReceiver INSTANCE = new CrashReceiver();

  @Override
  public final void onCrash(final String logType, final String logInfo) {
    MtCrashCollector crashCollector = MtCrashCollector.INSTANCE;
    try {

      Logger2.debug("MtCrashCollector", Intrinsics.stringPlus("Receive Crash Callback:", logType));

      crashCollector.reportCrashStatistics(logType, logInfo);

      // A null log type still has its statistics reported, but it skips the upload.
      if (logType != null) {
        // Only at logger level 3 or lower is the upload timed and its elapsed milliseconds logged;
        // otherwise the same upload runs untimed.
        if (Logger2.level <= 3) {
          long time = SystemClock.elapsedRealtime();
          crashCollector.uploadCrashLog(logType, logInfo);
          Logger2.debug("MtCrashCollector",
              Intrinsics.stringPlus("upload total time:",
                  String.valueOf(SystemClock.elapsedRealtime() - time)));
        } else {
          crashCollector.uploadCrashLog(logType, logInfo);
        }
      }
    } catch (Throwable throwable) {
      try {
        if (Logger2.isDebugEnabled()) {
          Logger2.debug("MtCrashCollector",
              Intrinsics.stringPlus("cia self crash:\n", Log.getStackTraceString(throwable)));
        }
        final MTCIACrashBean crashBean = new MTCIACrashBean();
        crashBean.setCia_version("4.1.0");
        String stackTraceString = Log.getStackTraceString(throwable);
        Intrinsics.checkNotNullExpressionValue(stackTraceString, "getStackTraceString(e)");
        crashBean.setCrash_reson(stackTraceString);
        EventTracker.reportObjectFields("appcia_self_crash", crashBean, false);
      } catch (Throwable selfError) {
        final TombstoneRecorder recorder = TombstoneRecorder.instance;
        // Recorded here because the rethrow below skips the tombstone step at the end of the
        // method.
        recorder.recordTombstone(logType, CrashState.memoryEnabled);
        throw selfError;
      }
    }

    final TombstoneRecorder recorder = TombstoneRecorder.instance;
    recorder.recordTombstone(logType, CrashState.memoryEnabled);
  }
}
