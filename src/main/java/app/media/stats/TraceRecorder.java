package app.media.stats;

import kotlin.jvm.internal.Intrinsics;

public final class TraceRecorder extends NetworkTrace {
    public final StringBuilder activityLog = new StringBuilder();

    /**
     * The last error a served request ended with (the caller keeps at most 350 characters of its
     * stack trace) and the result of the last preload's mp4 analysis.
     */
    public String errorMessage;
    public ErrorInfo preloadInfo;

    public final void error(String message) {
        this.errorMessage = message;
    }

    public final void preloadStatus(ErrorInfo info) {
        this.preloadInfo = info;
    }

    /**
     * The activity name is written only when i is 1, and a comma follows only 3. Example: 1, 2, 3
     * for "load" gives "load123,".
     */
    public final void appendActivity(String activity, int i) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        synchronized (this.activityLog) {
            if (i == 1) {
                this.activityLog.append(activity);
            }
            this.activityLog.append(i);
            if (i == 3) {
                this.activityLog.append(",");
            }
        }
    }
}
