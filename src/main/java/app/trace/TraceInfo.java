/*
 * Carries one trace entry: the values TraceCache.flush writes as trace_id, model_id, from and
 * info, plus a limit that flush lowers and uses to drop the entry.
 */
package app.trace;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class TraceInfo {

    public String traceId;

    public String modelId;

    public String source;

    public String info;

    /**
     * The entry stays in TraceCache only while this remains above 0 after flush subtracts the
     * pending step.
     */
    public int limit;

    public boolean isUpdate;

    public int infoUpdateType;

    public TraceInfo(String traceId, String modelId, String source, String info, int limit) {
        this.traceId = traceId;
        this.modelId = modelId;
        this.source = source;
        this.info = info;
        this.limit = limit;
        // The short constructor fixes isUpdate to false and infoUpdateType to 1.
        this.isUpdate = false;
        this.infoUpdateType = 1;
    }
    public TraceInfo(String traceId, String modelId, String source, String info, int limit,
                     boolean isUpdate,int infoUpdateType) {
        this.traceId = traceId;
        this.modelId = modelId;
        this.source = source;
        this.info = info;
        this.limit = limit;
        this.isUpdate = isUpdate;
        this.infoUpdateType = infoUpdateType;
    }
    @Override
    public String toString() {
        // Printed in TraceCache's debug log when an entry is removed for its limit.
        return "TraceInfo{" +
                "traceId='" + traceId + '\'' +
                ", modelId='" + modelId + '\'' +
                ", from='" + source + '\'' +
                ", info='" + info + '\'' +
                ", limit=" + limit + '\'' +
                ", isUpdate=" + isUpdate + '\'' +
                ", infoUpdateType=" + infoUpdateType +
                '}';
    }

}
