/*
 * Immutable record of one activity task event. AppAnalyzer uses hashCode as the key in its set of
 * active tasks and time as the end timestamp for app_end.
 */
package app.report.launch;

import androidx.annotation.Nullable;

public class ActivityTaskParam {

    public final int pid;
    public final int flags;

    public final int hashCode;
    @Nullable
    public final String name;

    public final String extra;
    public final long time;
    public final String tag;

    public ActivityTaskParam(int pid, int flags, int what, int arg1, int hashCode,
                             @Nullable String name, String extra, long time, String tag) {
        this.pid = pid;
        this.flags = flags;
        this.hashCode = hashCode;
        this.name = name;
        this.extra = extra;
        this.time = time;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "ActivityTaskParam{" +
                "mHashCode=" + hashCode +
                ", mName='" + name + '\'' +
                ", mTime=" + time +
                '}';
    }
}
