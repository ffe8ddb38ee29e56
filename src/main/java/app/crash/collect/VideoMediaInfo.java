package app.crash.collect;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * The process start time and the logcat tail that a custom error report carries (CrashCollector's
 * startTimeTracker).
 */
public final class VideoMediaInfo {

    /** When the collector was created, reported as the error's "Start time". */
    public final Date startTime = new Date();

    /**
     * Appends the last lines of one logcat buffer that this process wrote, at the given priority
     * and above; nothing when logcat can't be run.
     */
    public void appendLogcat(int pid, StringBuilder out, String buffer, int lines, char priority) {
        ProcessBuilder builder = new ProcessBuilder("/system/bin/logcat", "-b", buffer, "-d", "-v", "threadtime",
                "-t", String.valueOf(lines), "--pid", String.valueOf(pid), "*:" + priority).redirectErrorStream(true);
        out.append("--------- tail end of log ").append(buffer).append("\n");
        try {
            Process process = builder.start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    out.append(line).append("\n");
                }
            }
        } catch (Exception e) {
            out.append("logcat unavailable: ").append(e.getMessage()).append("\n");
        }
    }
}
