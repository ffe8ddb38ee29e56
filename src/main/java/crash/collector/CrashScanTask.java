/*
 * Scans for crash evidence left by earlier runs and reports it, only in the main process and only
 * once an application is set in CrashState. First, if the tombstone directory is named, external
 * storage is mounted and the directory is accessible, it counts java, ANR and native crash files
 * by name, records each matching or already-listed file with TombstoneRecorder, and sends one
 * summary event with the non-zero counts. Then, on API 30 and above, it looks at up to three
 * historical process exits, takes the first with a 16-byte state summary newer than the stored
 * timestamp, and tracks its details under a UUID built from that summary.
 */
package crash.collector;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import c.v.g.e.b.logging.Logger2;
import c.v.g.e.b.util.PreferenceStore;
import c.v.g.e.b.util.ProcessUtils;
import app.observer.record.StorageRecord;
import app.tracking.CaseTracker;

import app.outline.StringFormatter;

import app.crash.collect.CrashState;
import app.crash.monitor.AppInfo;
import app.crash.collector.EventTracker;
import app.crash.collector.PackageInfoUtils;
import app.crash.collector.TombstoneRecorder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 扫描沙盒异常信息上报
 */
public final class CrashScanTask implements Runnable {
  public static final CrashScanTask INSTANCE = new CrashScanTask();

  @Override
  public final void run() {
    final MtCrashCollector instance = MtCrashCollector.INSTANCE;
    Context application = null;
    if (CrashState.application != null) {
      application = CrashState.application;
    }
    if (application == null || !ProcessUtils.isMainProcess(CrashState.application)) {
      return;
    }

    final String dir = AppInfo.tombstoneDir;
    boolean canAccess = true;
    // An unset or empty tombstone directory skips the file scan but not the exit-info check below.
    if ((dir == null || dir.length() == 0)) {
      canAccess = false;
    } else {
      boolean mediaMounted = false;
      // Both mounted and read-only mounted states count as readable; an exception while querying
      // leaves mediaMounted false.
      try {
        String status = Environment.getExternalStorageState();
        mediaMounted = (Intrinsics.areEqual(status, Environment.MEDIA_MOUNTED) ||
            Intrinsics.areEqual(status, Environment.MEDIA_MOUNTED_READ_ONLY));
      } catch (Exception e) {
        // ignored.
      }

      if (mediaMounted) {
        canAccess = StringFormatter.isDirAccessible(dir);
      } else {
        canAccess = false;
      }
    }

    if (canAccess) {
      final File[] files = new File(dir).listFiles();
      int javaCrashCount = 0;
      int anrCount = 0;
      int nativeCrashCount = 0;

      // A directory that cannot be listed (null) or is empty produces no counts and no event.
      if (files != null && !(files.length == 0)) {
        for (final File file : files) {
          boolean reportFileName = false;
          Intrinsics.checkNotNullExpressionValue(file, "loopFile");
          String name = file.getName();
          final TombstoneRecorder recorder = TombstoneRecorder.instance;
          String filePath = file.getAbsolutePath();
          Intrinsics.checkNotNullExpressionValue(filePath, "filePath.absolutePath");
          // Files already in the recorder's error list are recorded again but not counted, so the
          // summary covers only newly found crash files.
          if (recorder.loadErrorBean().getList().contains(filePath)) {
            reportFileName = true;
          } else {
            // Name checks run in this order and are case-sensitive, so a file is counted under at
            // most one type.
            if (StringsKt.contains(name, "java.xcrash", false)) {
              javaCrashCount++;
              reportFileName = true;
            } else if (StringsKt.contains(name, "anr.xcrash", false)) {
              anrCount++;
              reportFileName = true;
            } else if (StringsKt.contains(name, "native.xcrash", false)) {
              nativeCrashCount++;
              reportFileName = true;
            }
          }

          if (reportFileName) {
            String filePathAbsolutePath = file.getAbsolutePath();
            recorder.recordTombstone(filePathAbsolutePath, true);
          }
        }
      }

      // Only non-zero counts become map entries; for example 2 java files, no native files and 1
      // ANR file give javaCrash=2 and anr=1.
      if (javaCrashCount > 0 || nativeCrashCount > 0 || anrCount > 0) {
        HashMap<String, String> hashMap = new HashMap<>(8);
        if (javaCrashCount > 0) {
          hashMap.put("javaCrash", String.valueOf(javaCrashCount));
        }

        if (nativeCrashCount > 0) {
          hashMap.put("nativeCrash", String.valueOf(nativeCrashCount));
        }

        if (anrCount > 0) {
          hashMap.put("anr", String.valueOf(anrCount));
        }
        EventTracker.reportMap("appcia_unreported_crash", hashMap, false, false);
      }
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      // 查找上次记录之后、带有16字节状态摘要的进程退出信息
      ApplicationExitInfo exitInfo = null;
      try {
        ActivityManager activityManager =
            (ActivityManager) application.getSystemService("activity");
        if (activityManager != null) {
          // The stored default of 0 lets any exit with a positive timestamp qualify on the first
          // run.
          long lastTimestamp = (Long) PreferenceStore.getInstance(application).getValue("cr_ae_lts", 0L);
          // Pid 0 asks for exits of any process of this package, and 3 caps how many records are
          // returned.
          List<ApplicationExitInfo> exitReasons = activityManager.getHistoricalProcessExitReasons(
              PackageInfoUtils.getPackageName(application), 0, 3);
          for (int i = 0; i < exitReasons.size(); i++) {
            ApplicationExitInfo item = exitReasons.get(i);
            if (item == null) {
              continue;
            }
            byte[] summary = item.getProcessStateSummary();
            if (summary == null) {
              continue;
            }
            // Summaries of other lengths are logged and skipped, since only 16 bytes fill the two
            // halves of a UUID.
            if (summary.length != 16) {
              Logger2.debug("aei", "unknown summary len = " + summary.length);
            } else {
              long timestamp = item.getTimestamp();
              // The loop stops at the first qualifying entry, so at most one exit is reported per
              // run.
              if (timestamp > lastTimestamp) {
                // The timestamp is saved before reporting, so the same exit is not picked again on
                // later runs even if tracking fails.
                PreferenceStore.getInstance(application).putValue("cr_ae_lts", timestamp);
                exitInfo = item;
                break;
              }
            }
          }
        }
      } catch (Throwable e) {
        // ignored.
      }

      if (exitInfo != null) {
        byte[] summary = exitInfo.getProcessStateSummary();
        if (summary != null && summary.length == 16) {
          // 摘要前8字节为高位，后8字节为低位，组成日志uuid
          long mostSigBits = 0L;
          for (int i = 0; i < 8; i++) {
            // Masking with 0xff stops sign extension, so byte -1 adds 0xff rather than all ones
            // bits; for example bytes 01 to 08 build 0x0102030405060708.
            mostSigBits = mostSigBits << 8 | summary[i] & 0xff;
          }
          long leastSigBits = 0L;
          for (int i = 8; i < 16; i++) {
            leastSigBits = leastSigBits << 8 | summary[i] & 0xff;
          }
          UUID uuid = new UUID(mostSigBits, leastSigBits);
          // Integer and long fields become strings by concatenation with an empty string, and the
          // process name and description are passed as returned.
          CaseTracker.INSTANCE.track(2, 1, "appcia_exit_info", 103,
              new StorageRecord.RecordField("log_id", uuid.toString()),
              new StorageRecord.RecordField("pid", Intrinsics.stringPlus("", Integer.valueOf(exitInfo.getPid()))),
              new StorageRecord.RecordField("realUid",
                  Intrinsics.stringPlus("", Integer.valueOf(exitInfo.getRealUid()))),
              new StorageRecord.RecordField("packageUid",
                  Intrinsics.stringPlus("", Integer.valueOf(exitInfo.getPackageUid()))),
              new StorageRecord.RecordField("definingUid",
                  Intrinsics.stringPlus("", Integer.valueOf(exitInfo.getDefiningUid()))),
              new StorageRecord.RecordField("process", exitInfo.getProcessName()),
              new StorageRecord.RecordField("reason",
                  Intrinsics.stringPlus("", Integer.valueOf(exitInfo.getReason()))),
              new StorageRecord.RecordField("status",
                  Intrinsics.stringPlus("", Integer.valueOf(exitInfo.getStatus()))),
              new StorageRecord.RecordField("importance",
                  Intrinsics.stringPlus("", Integer.valueOf(exitInfo.getImportance()))),
              new StorageRecord.RecordField("pss", Intrinsics.stringPlus("", Long.valueOf(exitInfo.getPss()))),
              new StorageRecord.RecordField("rss", Intrinsics.stringPlus("", Long.valueOf(exitInfo.getRss()))),
              new StorageRecord.RecordField("description", exitInfo.getDescription()),
              new StorageRecord.RecordField("timestamp",
                  Intrinsics.stringPlus("", Long.valueOf(exitInfo.getTimestamp()))));
        }
      }
    }
  }
}
