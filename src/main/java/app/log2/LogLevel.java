package app.log2;

/** How much a tracker or log file records; {@link #priority} is the android.util.Log priority. */
public enum LogLevel {
    DEFAULT(4),
    ERROR(6),
    OFF(8);

    public final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
