/*
 * Sends internal diagnostic events through EventTracker as StorageRecord entries. reportError
 * records a message along with the caller's stack trace. checkContextAvailable reports through
 * reportError when TeemoContext has no instance, and reportRetry records the fields of an upload
 * retry. The static firstReport flag is shared across calls and changes the first StorageRecord
 * constructor argument for the first error only.
 */
package analytics.log;

import androidx.annotation.RestrictTo;

import app.context.TeemoContext;
import app.observer.record.StorageRecord;
import app.settings.params.EventTracker;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ErrorReporter {

    /**
     * Cleared by the first reportError call and never set back to true in this class.
     */
    public static boolean firstReport = true;

    public static final class Reporter {

        public static final void reportError(String message) {
            int papers;
            // The first call passes 5 as the record's first argument and every later call passes
            // 2, the same value reportRetry uses.
            if (ErrorReporter.firstReport) {
                ErrorReporter.firstReport = false;
                papers = 5;
            } else {
                papers = 2;
            }
            EventTracker tracker = new EventTracker();
            StorageRecord.RecordField field = new StorageRecord.RecordField("error_info", message);

            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            String stackStr = null;

            try {
                StringBuilder builder = new StringBuilder();
                // Starting at index 5 skips the first five frames, which include getStackTrace and
                // the reporting methods themselves. A stack of five or fewer frames gives an empty
                // string.
                int i = 5;

                for (int m = stack.length; i < m; ++i) {
                    builder.append(stack[i].toString());
                    builder.append("\n");
                }

                stackStr = builder.toString();
            } catch (Exception exception) {

            }
            // If building the trace throws, stackStr stays null and the detail field is still
            // sent.
            StorageRecord.RecordField field1 = new StorageRecord.RecordField("detail", stackStr);
            tracker.track(new StorageRecord(papers, 1, "exp_context_null", 0L, 0, field, field1));
        }

        public static final boolean checkContextAvailable(String className, String methodName) {
            TeemoContext context = TeemoContext.getInstance();
            if (context == null) {
                reportError(className + "." + methodName + ": TeemoContext.instance() == null");
            }

            return context != null;
        }

        public static final void reportRetry(String reason, int num, String logId, boolean hasAppStart,
                                             int resultCode) {
            EventTracker tracker = new EventTracker();
            StorageRecord.RecordField field = new StorageRecord.RecordField("num", "" + num);
            StorageRecord.RecordField field1 = new StorageRecord.RecordField("reason", reason);
            StorageRecord.RecordField field2 = new StorageRecord.RecordField("result", "" + resultCode);
            StorageRecord.RecordField field3 = new StorageRecord.RecordField("logID", logId);
            StorageRecord.RecordField field4 = new StorageRecord.RecordField("has_app_start", hasAppStart ? "1" : "0");
            tracker.track(new StorageRecord(2, 1, "sdk_report_retry", 0L, 0, field, field1, field2, field3, field4));
        }
    }
}
