package app.crash.monitor;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/** The name of a process of this app. */
public final class ProcessUtil {

    private ProcessUtil() {
    }

    /** Reads /proc/pid/cmdline up to its first NUL; null when it can't be read. */
    public static String getProcessName(int pid) {
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buffer = new byte[512];
            int length = in.read(buffer);
            if (length <= 0) {
                return null;
            }
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return null;
        }
    }
}
