/*
 * Holds an id, a time offset and a duration in units, each set once in the constructor.
 */
package mp4.parser;

public class SampleEntry {
    public final int id;
    public final long timeOffset;
    public final long durationUnits;

    public SampleEntry(int id, long timeOffset, long durationUnits) {
        this.id = id;
        this.timeOffset = timeOffset;
        this.durationUnits = durationUnits;
    }
}
