/*
 * Plain mutable holder for one timed method record: start time, duration, method id, depth and an
 * optional sample count, with a compact comma-separated text form.
 */
package trace.model;

public class SlowMethodRecord {

    public int version = 1;
    public int startTime;
    public int duration;
    public int methodId;
    public int depth;
    public int sampleCount;

    public SlowMethodRecord(int startTime, int duration, int methodId, int depth) {
        this.startTime = startTime;
        this.duration = duration;
        this.methodId = methodId;
        this.depth = depth;
        // -1 marks a record built without a sample count.
        sampleCount = -1;
    }

    public SlowMethodRecord(int startTime, int duration, int methodId, int depth, int sampleCount) {
        this.startTime = startTime;
        this.duration = duration;
        this.methodId = methodId;
        this.depth = depth;
        this.sampleCount = sampleCount;
    }

    @Override
    public String toString() {
        // Order is methodId, startTime, version, duration, depth, and sampleCount is left out; for
        // example id 7, start 100, duration 30 and depth 2 give "7,100,1,30,2".
        return methodId + "," + startTime + "," + version + "," + duration + "," + depth;
    }
}
