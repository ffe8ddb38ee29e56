/*
 * Deletes the leftover hprof directory under the app's external files directory when run, and does
 * nothing if that directory is unavailable.
 */
package crash.collector;

import android.content.Context;

import c.v.g.e.b.logging.Logger2;
import c.v.g.e.b.util.FileUtils;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class HprofUploadTask implements Runnable {

  public final Context context;

  public HprofUploadTask(Context context) {
    this.context = context;
  }

  @Override
  public final void run() {
    Context context = this.context;
    Intrinsics.checkNotNullParameter(context, "$context");
    // 清理残余文件
    try {
      String absolutePath;
      // A null result, seen when external storage is unavailable, skips the delete.
      File externalFilesDir = context.getExternalFilesDir("");
      if (externalFilesDir == null) {
        absolutePath = null;
      } else {
        absolutePath = externalFilesDir.getAbsolutePath();
      }
      if (absolutePath != null) {
        FileUtils.deleteRecursively(Intrinsics.stringPlus(absolutePath,
            "/performance/oom/memory/hprof-aly"));
      }
    } catch (Exception e) {
      // Failures during lookup or deletion are logged rather than propagated.
      Logger2.w("MtCrashCollector", e.toString());
    }
  }
}
