/*
 * Collects gid reporting: each tracker method turns a failure or result into a StorageRecord and
 * passes it to dispatch, which hands it to every non-null EventTracker in gidCallbacks.
 * trackGidGetFail throttles repeated failures through the static counters lastFailTime, failCount,
 * lastRetryNum and retryCount, so what it sends depends on earlier calls. The close flags switch
 * individual event kinds off before any record is built.
 */
package gid.request;

import android.os.SystemClock;

import java.util.LinkedHashMap;

import analytics.core.protocol.api.EventTracker;
import app.log2.Logger2;
import app.observer.record.StorageRecord;

public class GidStatics {
    /**
     * dispatch iterates this map in insertion order while holding the GidStatics class lock. Code
     * that changes the map should take the same lock so that iteration never overlaps a change.
     */
    public static                          LinkedHashMap<String, EventTracker> gidCallbacks  =
        new LinkedHashMap<>(4);
    /**
     * Start of the current 5-second window for error 1001, taken from SystemClock.elapsedRealtime;
     * 0 means no window is open.
     */
    public static                          long                                lastFailTime  =
        0L;
    /**
     * Counts the 1001 failures swallowed inside the current window; the total is sent as count
     * when the window rolls over or on a -1001 flush.
     */
    public static                          int                                 failCount     = 0;
    /**
     * Retry number of the last 1003 failure that was sent; starting at -1 lets the first
     * non-negative retry number through.
     */
    public static                          int                                 lastRetryNum  =
        -1;
    /**
     * Counts the 1003 repeats with the same retry number that were swallowed since the last send.
     */
    public static                          int                                 retryCount    =
        0;
    /**
     * When true, trackGidGetFail returns before touching any counter. closeGidExtendSetFail and
     * closeGidExtendResult gate trackGidExtendSetFail and GidExtendTask.reportResult the same way.
     */
    public static                          boolean                             closeGetGidFail      =
        false;
    public static                          boolean                             closeGidSuccessTrack =
        false;
    public static                          boolean                             closeGidRetryTrack   =
        false;
    public static                          boolean                             closeGidStatus       =
        false;
    public static                          boolean                             closeGidExtendResult =
        false;
    public static                          boolean                             closeGidExtendSetFail =
        false;


    /**
     * 上报gid获取失败
     *
     * @param errorCode 错误码
     * @param type      类型
     * @param retryNum  重试次数
     * @param errorInfo 异常详细信息
     */
    public static void trackGidGetFail(int errorCode, final int type,
            final int retryNum, final String errorInfo) {
        if (Logger2.level <= 3) {
            Logger2.d("GidStatics", "getGidFailTrack e=" + errorCode + ",t=" + type + ",r=" + retryNum
                + ",eI=" + errorInfo + ", closeGetGidFail=" + closeGetGidFail);
        }
        if (closeGetGidFail) {
            return;
        }
        // Only the throttled codes attach a count; any other error code is sent at once with four
        // fields.
        StorageRecord.RecordField countField = null;
        switch (errorCode) {
            // -1001 is a flush: it sends the swallowed 1001 failures as one 1001 record and closes
            // the window, or sends nothing if none were swallowed.
            case -1001:
                if (failCount <= 0) {
                    return;
                }
                errorCode = 1001;
                lastFailTime = 0L;
                countField = new StorageRecord.RecordField("count", "" + failCount);
                failCount = 0;
                break;
            // Example: a 1001 at time T opens the window and is sent without a count. Calls at
            // T+1s and T+2s only raise failCount to 2. A call at T+6s is sent with count 2 and
            // opens a new window at T+6s.
            case 1001:
                if (lastFailTime > 0L) {
                    final long curr = SystemClock.elapsedRealtime();
                    if (curr >= lastFailTime + 5000L) {
                        lastFailTime = curr;
                        countField = new StorageRecord.RecordField("count", "" + failCount);
                        failCount = 0;
                    } else {
                        ++failCount;
                        return;
                    }
                } else {
                    lastFailTime = SystemClock.elapsedRealtime();
                }
                break;
            // Sends once per distinct retryNum and counts same-number repeats. Example: retry
            // numbers 1, 1, 1, 2 send retry 1 with count 0, then retry 2 with count 2.
            case 1003:
                if (lastRetryNum == retryNum) {
                    ++retryCount;
                    return;
                }
                lastRetryNum = retryNum;
                countField = new StorageRecord.RecordField("count", "" + retryCount);
                retryCount = 0;
                break;
            default:
                break;
        }
        final StorageRecord.RecordField errorCodeField = new StorageRecord.RecordField("error_code",
            String.valueOf(errorCode));
        final StorageRecord.RecordField typeField = new StorageRecord.RecordField("type",
            String.valueOf(type));
        final StorageRecord.RecordField retryNumField = new StorageRecord.RecordField("retry_num",
            String.valueOf(retryNum));
        final StorageRecord.RecordField errorInfoField = new StorageRecord.RecordField("error_info", errorInfo);
        final StorageRecord.RecordField[] fields = (countField != null) ? new StorageRecord.RecordField[] {
            errorCodeField, typeField, retryNumField, errorInfoField, countField
        } : new StorageRecord.RecordField[] {
            errorCodeField, typeField, retryNumField, errorInfoField
        };
        final StorageRecord record = new StorageRecord(2, 1, "gid_get_fail", 0L, 0, fields);
        dispatch(record);
    }

    /**
     * Concatenating with "" turns a null reason or requestInfo into the text "null" instead of
     * failing.
     */
    public static void trackGidExtendSetFail(String reason, String requestInfo,
            int retryNum) {
        if (Logger2.level <= 3) {
            Logger2.d("GidStatics", "auto ger " + "reason="+reason+",requestInfo="+requestInfo+",closeGidExtendSetFail="
                +closeGidExtendSetFail);
        }

        if(closeGidExtendSetFail){
            return;
        }

        final StorageRecord.RecordField reasonField = new StorageRecord.RecordField("reason",
            "" + reason);
        final StorageRecord.RecordField requestInfoField = new StorageRecord.RecordField("request_info", "" + requestInfo);
        final StorageRecord.RecordField retryNumField = new StorageRecord.RecordField("retry_num", "" + retryNum);
        final StorageRecord record = new StorageRecord(2, 1, "gid_extend_set_fail", 0L, 0,reasonField,requestInfoField,retryNumField);
        dispatch(record);
    }

    /**
     * 统计分发函数
     *
     * @param record 记录
     */
    public static void dispatch(final StorageRecord record) {
        // Trackers run on the caller's thread, one after another in map order, and null entries
        // are skipped.
        synchronized (GidStatics.class) {
            for (final EventTracker t : gidCallbacks.values()) {
                if (t != null) {
                    t.track(record);
                }
            }
        }
    }

}
