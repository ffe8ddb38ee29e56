/*
 * Finds the name of the current process and caches it in processName, where an empty string means
 * not yet found. getProcessName2 uses Application.getProcessName on API 28 and later, and
 * otherwise calls ActivityThread.currentProcessName via reflection. Only if that reflection throws
 * does it read /proc/<pid>/cmdline and trim the result. isMainProcess compares the result with the
 * package name.
 */
package c.v.g.e.b.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public final class ProcessUtils {
  public static String processName = "";

  public static final String getProcessName2() {
    String currentName = null;
    // Null or empty triggers a lookup, so a lookup that found nothing is retried on the next call.
    if (processName == null || processName.length() == 0) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        String name = Application.getProcessName();
        Intrinsics.checkNotNullExpressionValue(name, "getProcessName()");
        processName = name;
      } else {
        try {
          final Class<?> activityThread = Class.forName("android.app.ActivityThread",
              false, Application.class.getClassLoader());
          final Method method = activityThread.getDeclaredMethod("currentProcessName");
          method.setAccessible(true);
          final Object invoke = method.invoke(null);
          if (invoke instanceof String) {
            currentName = (String) invoke;
          } else {
            currentName = null;
          }
          // A null or non-String result keeps the previous value and does not fall through to
          // /proc.
          processName = currentName != null ? currentName : processName;
        } catch (Throwable t) {
          // Fall back to reading the trimmed process name from /proc.
          BufferedReader reader = null;
          try {
            final File file = new File("/proc/" + android.os.Process.myPid()
                + "/cmdline");
            reader = new BufferedReader(new FileReader(file));
            CharSequence line = reader.readLine();
            // An empty file makes readLine return null; this check then throws, and the catch
            // below leaves processName unchanged.
            Intrinsics.checkNotNullExpressionValue(line, "bufferedReader.readLine()");
            int start = 0;
            int charAt = line.length() - 1;
            boolean endOfAllSpaces = false;
            // Trims characters with codes up to 32, which includes the NUL bytes cmdline uses.
            // start skips leading ones, then charAt moves back from the end; e.g. app.demo
            // followed by two NULs gives app.demo, and an all-blank line gives an empty string.
            while (start <= charAt) {
              final boolean isBlank = Intrinsics.compare(line.charAt(endOfAllSpaces ? charAt : start),
                  32) <= 0;
              if (endOfAllSpaces) {
                if (!isBlank) {
                  break;
                }
                charAt--;
              } else if (isBlank) {
                start++;
              } else {
                endOfAllSpaces = true;
              }
            }
            processName = line.subSequence(start, charAt + 1).toString();
          } catch (Exception ignored) {
          } finally {
            if (reader != null) {
              try {
                reader.close();
              } catch (IOException e) {
                // A failure to close escapes getProcessName2 as the original IOException, even
                // though it is not declared.
                throw sneakyThrow(e);
              }
            }
          }
        }
      }
    }

    return processName;
  }

  public static final boolean isMainProcess(Context context) {
    if (context == null) {
      return false;
    }

    // The main process is the one whose name equals the package name; a null context returns
    // false.
    return Intrinsics.areEqual(getProcessName2(), context.getPackageName());
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to the type variable T is unchecked and erased, so a checked exception is thrown
    // without being declared; the return type only lets callers write throw.
    throw (T) thrown;
  }
}
