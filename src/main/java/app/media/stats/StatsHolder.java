/*
 * Bundles one DetailedTransferStats with a tag and an optional TraceRecorder.
 */
package app.media.stats;

public final class StatsHolder {
    public final DetailedTransferStats stats = new DetailedTransferStats();
    public String tag;
    public TraceRecorder recorder;
}
