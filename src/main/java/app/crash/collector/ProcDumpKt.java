/*
 * Builds plain-text snapshots of the current process from procfs: thread names from
 * /proc/self/task, memory mappings from /proc/self/maps and open descriptors from /proc/self/fd.
 * Each method reads afresh on every call and keeps no state. dumpThreads and dumpOpenFds fold read
 * errors into their text, while dumpMaps lets them propagate.
 */
package app.crash.collector;

import android.system.Os;
import android.text.TextUtils;

import c.v.g.e.b.logging.Logger2;

import app.outline.StringFormatter;
import app.base.util.ViewUtils;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import kotlin.Result;
import kotlin.collections.EmptyList;

public final class ProcDumpKt {
    /**
     * Caps the descriptor listing in dumpOpenFds. The count is checked after each written entry,
     * so up to 1025 entries appear before the loop stops.
     */
    private static final int MAX_FD_LENGTH = 1024;

    /**
     * Output is a thread count:N line followed by one line per task. Two tasks named main and
     * worker give thread count:2, then main, then worker, each on its own line.
     */
    public static final String dumpThreads() {
        StringBuilder sb = new StringBuilder();
        Object listFiles;
        try {
            listFiles = (new File("/proc/self/task").listFiles());
        } catch (Throwable error) {
            listFiles = (kotlin.ResultKt.createFailure(error));
        }
        // A failed listing is logged and treated as no tasks. A null listing skips the loop and
        // falls back to the empty list below. Both cases print thread count:0.
        if ((listFiles instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) listFiles).exception : null) != null) {
            Logger2.warn("MtCrashCollector", "/proc/self/task child files is empty");
            listFiles = new File[0];
        }
        File[] files = (File[]) listFiles;
        List list = null;
        if (files != null) {
            ArrayList threadNames = new ArrayList<>(files.length);
            int length = files.length;
            int index = 0;
            while (index < length) {
                File file = files[index];
                index++;
                Object comm;
                try {
                    comm = (FilesKt.readText(new File(file, "comm"), kotlin.text.Charsets.UTF_8));
                } catch (Throwable readError) {
                    comm = (kotlin.ResultKt.createFailure(readError));
                }
                // An unreadable comm file does not stop the dump; its slot holds a failed to read
                // message built from the exception instead of a name.
                Throwable error = (comm instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) comm).exception : null);
                if (error != null) {
                    comm = "failed to read " + error + "/comm";
                }
                threadNames.add((String) comm);
            }
            // The size helper's result is used here only as the initial capacity.
            list = new ArrayList<>(ViewUtils.collectionSizeOrDefault(threadNames, 10));
            for (String threadName : (ArrayList<String>) threadNames) {
                // A comm file ends in a newline, so one trailing newline is stripped to keep each
                // name on a single output line.
                if (StringsKt.endsWith(threadName, "\n", false)) {
                    threadName = threadName.substring(0, threadName.length() - 1);
                    Intrinsics.checkNotNullExpressionValue(threadName, "this as java.lang.String…ing(startIndex, endIndex)");
                }
                list.add(threadName);
            }
        }
        if (list == null) {
            list = EmptyList.INSTANCE;
        }
        sb.append(StringFormatter.newBuilder("thread count:").append(list.size()).append('\n').toString());
        for (String threadName : (List<String>) list) {
            sb.append(Intrinsics.stringPlus(threadName, "\n"));
        }
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "sb.toString()");
        return result;
    }

    /**
     * Copies /proc/self/maps line by line and puts back the newline that readLine strips.
     * Try-with-resources closes the reader, and any failure, checked or not, is rethrown unchanged
     * through sneakyThrow.
     */
    public static final String dumpMaps() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                String nextLine = reader.readLine();
                if (nextLine == null) {
                    String result = stringBuilder.toString();
                    Intrinsics.checkNotNullExpressionValue(result, "sb.toString()");
                    return result;
                }
                stringBuilder.append(Intrinsics.stringPlus(nextLine, "\n"));
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static final String dumpOpenFds() {
        StringBuilder sb = new StringBuilder();
        try {
            // Only all-digit names are kept. A null result skips everything, so the method returns
            // a lone newline.
            File[] fdFiles = new File("/proc/self/fd").listFiles(DigitsFilenameFilter.instance);
            if (fdFiles != null) {
                sb.append("number of FDs: ");
                sb.append(fdFiles.length);
                sb.append("\n");
                sb.append("open files:\n");
                int length = fdFiles.length;
                int index = 0;
                int count = 0;
                while (index < length) {
                    File fdFile = fdFiles[index];
                    index++;
                    CharSequence linkTarget = null;
                    // A readlink failure leaves linkTarget null, so that descriptor prints ??? and
                    // the dump goes on.
                    try {
                        linkTarget = Os.readlink(fdFile.getAbsolutePath());
                    } catch (Exception ignored) {
                    }
                    sb.append("    fd ");
                    sb.append(fdFile.getName());
                    sb.append(": ");
                    String link;
                    if (!TextUtils.isEmpty(linkTarget)) {
                        Intrinsics.checkNotNull(linkTarget);
                        // trim whitespace and control characters from both ends
                        int end = linkTarget.length() - 1;
                        int start = 0;
                        boolean startFound = false;
                        while (start <= end) {
                            boolean blank = Intrinsics.compare(linkTarget.charAt(!startFound ? start : end), 32) <= 0;
                            if (!startFound) {
                                if (!blank) {
                                    startFound = true;
                                } else {
                                    start++;
                                }
                            } else {
                                if (!blank) {
                                    break;
                                }
                                end--;
                            }
                        }
                        link = linkTarget.subSequence(start, end + 1).toString();
                    } else {
                        link = "???";
                    }
                    sb.append(link);
                    sb.append('\n');
                    if (++count > MAX_FD_LENGTH) {
                        break;
                    }
                }
                // The ellipsis line is added whenever more than MAX_FD_LENGTH descriptors were
                // listed.
                if (fdFiles.length > MAX_FD_LENGTH) {
                    sb.append("    ......\n");
                }
            }
        } catch (Exception ignored) {
        }
        // An exception keeps whatever was written so far, and the final newline is appended in
        // every case.
        return sb.append("\n").toString();
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
