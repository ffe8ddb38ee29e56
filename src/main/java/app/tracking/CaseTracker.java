/*
 * Singleton that forwards case events to DataFinderContext.hooks once tracking is ready. track
 * first calls ensureInitialized, which latches initialized to true only when sTracker is set and
 * DataFinderContext reports itself initialized. Until then each call may log an error and drops
 * the event. A ready call copies the params into a TrackCaseEvent and hands it to hooks.track.
 */
package app.tracking;

import app.data.assembler.AbsAgent;
import app.data.assembler.DataFinderContext;

import app.log2.Logger2;

import app.tracking.log.TrackLogger;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

import app.observer.record.StorageRecord;

public final class CaseTracker {
    public static final CaseTracker INSTANCE;
    public static volatile boolean initialized;
    public static AbsAgent sTracker;

    static {
        INSTANCE = new CaseTracker();
    }

    /**
     * Once the volatile flag is true it is never rechecked, while a false result is computed again
     * on every call.
     */
    public final boolean ensureInitialized(String caller) {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    initialized = sTracker != null && DataFinderContext.INSTANCE.isInitialized();
                }
            }
        }
        if (!initialized) {
            // The error prints only when TrackLogger.logLevel is 6 or lower, so at its default of
            // 7 nothing is logged.
            if (6 >= TrackLogger.logLevel) {
                Logger2.printError("[DataFinder]-", "MTDataFinder", caller);
            }
        }
        return initialized;
    }

    public final void track(int type, int id, String event, int version, StorageRecord.RecordField... params) {
        Intrinsics.checkNotNullParameter(params, "params");
        if (!ensureInitialized("track case failure! 4")) {
            return;
        }
        if (sTracker == null) {
            return;
        }
        // The params array is copied, so later changes by the caller to their array do not reach
        // the event.
        TrackCaseEvent caseEvent = new TrackCaseEvent(type, id, event, version, Arrays.copyOf(params, params.length));
        Intrinsics.checkNotNullParameter(caseEvent, "case");
        DataFinderContext.hooks.track(caseEvent);
    }
}
