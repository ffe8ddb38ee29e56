/*
 * StorageRecord subclass for case events, built with a fixed 0L as the fourth super argument and a
 * copy of params.
 */
package app.tracking;

import app.observer.record.StorageRecord;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class TrackCaseEvent extends StorageRecord {
    public TrackCaseEvent(int id, int type, String event, int version, RecordField... params) {
        super(id, type, event, 0L, version, Arrays.copyOf(params, params.length));
        // Because super must run first, a null params fails inside copyOf before this check is
        // reached.
        Intrinsics.checkNotNullParameter(params, "params");
    }
}
