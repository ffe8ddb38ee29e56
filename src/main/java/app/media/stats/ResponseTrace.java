/*
 * Groups the timed steps recorded for one URL with the content length seen when the group was
 * created. NetworkTrace.addTrace keeps appending to the same trace list after construction.
 */
package app.media.stats;

import app.outline.StringFormatter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ResponseTrace {
    public final int contentLength;
    public final String url;

    public final ArrayList<TraceEntry> trace;

    public ResponseTrace(String url, ArrayList<TraceEntry> trace, int contentLength) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        this.trace = trace;
        this.contentLength = contentLength;
    }

    /**
     * Equality and hash compare url, the list contents and contentLength. Because adding a step
     * changes the list's content-based hash, an object placed in a hash-based collection before it
     * is complete can no longer be found by hash.
     */
    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            return (o instanceof ResponseTrace) && Intrinsics.areEqual(this.url, ((ResponseTrace) o).url) && Intrinsics.areEqual(this.trace, ((ResponseTrace) o).trace) && this.contentLength == ((ResponseTrace) o).contentLength;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = ((this.url != null ? this.url.hashCode() : 0) * 31) + (this.trace != null ? this.trace.hashCode() : 0);
        return (hash * 31) + this.contentLength;
    }

    @Override
    public final String toString() {
        StringBuilder sb = StringFormatter.newBuilder("ResponseTraceBean(url=");
        sb.append(this.url);
        sb.append(", trace=").append(this.trace);
        sb.append(", contentLength=");
        return StringFormatter.toStringWithInt(sb, this.contentLength, ")");
    }
}
