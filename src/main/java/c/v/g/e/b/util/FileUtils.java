/*
 * File helpers built on java.io.File: recursive directory deletion, single-file deletion, external
 * storage checks, whole-file reads and quiet closing. Failures come back as false or null. Read
 * and close errors are also logged at warn level through Logger2, and readFileBytes lets the
 * FileNotFoundException from opening escape.
 */
package c.v.g.e.b.util;

import android.os.Environment;

import app.outline.StringFormatter;
import c.v.g.e.b.logging.Logger2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class FileUtils {
  /**
   * Returns false when the path is missing or is not a directory; an empty directory is deleted
   * and returns true.
   */
  public static final boolean deleteRecursively(String filePathExternal) {
    boolean ret = false;
    Intrinsics.checkNotNullParameter(filePathExternal, "filePathExternal");
    String separator = File.separator;
    Intrinsics.checkNotNullExpressionValue(separator, "separator");
    String path = filePathExternal;
    // Appends the separator when absent, e.g. /tmp/cache becomes /tmp/cache/.
    if (!StringsKt.endsWith(filePathExternal, separator, false)) {
      path = Intrinsics.stringPlus(filePathExternal, separator);
    }

    File file = new File(path);
    if (file.exists() && file.isDirectory()) {
      File[] listFiles = file.listFiles();
      ret = true;
      // The ternary only tests for a non-empty array; a null listing or an empty one skips the
      // loop with ret still true.
      if (listFiles != null && (listFiles.length == 0 ? 1 : 0) == 0) {
        File[] files = listFiles;
        int length = files.length;
        for(int i = 0; i < length; i++) {
          File loopFile = files[i];
          Intrinsics.checkNotNullExpressionValue(loopFile, "loopFile");
          if (loopFile.isFile()) {
            String filePath = loopFile.getAbsolutePath();
            if ((filePath == null) || (filePath.length() == 0)) {
              // An entry without a path counts as deleted.
              ret = true;
              continue;
            }

            File filePathFile = new File(filePath);

            // Re-checks that the entry is still a file; if it vanished or became a directory, ret
            // becomes false.
            ret = filePathFile.isFile() && filePathFile.exists() && filePathFile.delete();
          } else {
            String filePath = loopFile.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(filePath, "it.absolutePath");

            // Subdirectories are emptied and removed by this same method before their parent.
            ret = deleteRecursively(filePath);
          }

        }
      }

      // Only the result for the last entry decides whether the directory is deleted.
      if (ret) {
        ret = file.delete();
      }
    }
    return ret;
  }

  /**
   * Null or empty paths count as deleted; a directory or a missing path returns false.
   */
  public static final boolean deleteFile(String path) {
    if ((path == null) || (path.length() == 0)) {
      return true;
    }

    File file = new File(path);
    return file.isFile() && file.exists() && file.delete();
  }

  /**
   * Also returns true for read-only media (mounted_ro); any exception from the state query yields
   * false.
   */
  public static final boolean isExternalStorageAvailable() {
    boolean isWritable = false;
    try {
      String state = Environment.getExternalStorageState();
      if (Intrinsics.areEqual("mounted", state) || Intrinsics.areEqual("mounted_ro", state)) {
        isWritable = true;
      }
    } catch (Exception e) {
      return isWritable;
    }
    return isWritable;
  }

  public static final boolean isExternalPathWritable(String path) {
    if ((path == null) || (path.length() == 0)) {
      return false;
    }

    // Both the storage state and StringFormatter.isWritable for the path must pass.
    return (isExternalStorageAvailable()) && (StringFormatter.isWritable(path));
  }

  public static final byte[] readFileBytes(String path) throws FileNotFoundException {
    Intrinsics.checkNotNullParameter(path, "path");
    // Opened outside the try, so FileNotFoundException propagates to the caller rather than being
    // logged.
    FileInputStream fis = new FileInputStream(path);
    byte[] b;
    try
    {
      long available = fis.available();
      // An empty file returns null rather than an empty array.
      if (available <= 0L)
      {
        return null;
      }

      b = new byte[fis.available()];

      fis.read(b);
    }
    catch (Exception e)
    {
      Logger2.warn("MtCIABase", e.toString());
      return null;
    }
    finally {
      // The stream is closed on every path, including the early null returns.
      closeQuietly(fis);
    }

    return b;
  }

  public static final void closeQuietly(Closeable closeable) {
    try {
      // A null closeable throws NullPointerException here, which is caught and logged like any
      // close failure.
      closeable.close();
    } catch (Exception e) {
      Logger2.warn("MtCIABase", e.toString());
    }

  }
}
