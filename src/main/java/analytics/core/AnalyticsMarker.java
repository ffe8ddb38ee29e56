package analytics.core;

/**
 * Marks the point at which the analytics client finished its start: the time (elapsed realtime)
 * and the process that reached it.
 */
public class AnalyticsMarker {
    public final long elapsedTime;
    public final int pid;

    public AnalyticsMarker(long elapsedTime, int pid) {
        this.elapsedTime = elapsedTime;
        this.pid = pid;
    }
}
