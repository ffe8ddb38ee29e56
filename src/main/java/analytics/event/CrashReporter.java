/*
 * Acts as an uncaught-exception handler that reports a crash to a content provider and then hands
 * the exception on to the previously installed default handler. The report is a delete call on a
 * "crash" content URI. The URI carries the process id as "key", and when both are available it
 * also carries the message as "summary" and the stack trace text as "detail". Errors raised while
 * reporting are logged and never stop the hand-off to the earlier handler.
 */
package analytics.event;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Process;

import app.misc.util.AppUtils3;
import app.context.TeemoContext;
import analytics.log.TeemoLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    /**
     * Read when the instance is constructed, so creating the object before installing it as the
     * default keeps the earlier handler here rather than this one.
     */
    public Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread t, Throwable aThrowable) {

        String summary = null;
        String detail = null;

        TeemoContext tc = TeemoContext.getInstance();
        if (tc != null) {
            String key = String.valueOf(Process.myPid());

            String uri = AppUtils3.buildContentUri(tc.appContext, "crash");
            Uri.Builder builder = Uri.parse(uri).buildUpon();
            builder.appendQueryParameter("key", key);

            // A null message leaves summary null, and then neither summary nor detail is sent,
            // even though the trace was built.
            if (aThrowable != null) {
                summary = aThrowable.getMessage();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    // The trace is rendered into memory and decoded with the platform default
                    // charset.
                    PrintWriter aPrintWriter = new PrintWriter(bos, true);
                    aThrowable.printStackTrace(aPrintWriter);
                    aPrintWriter.flush();
                    detail = new String(bos.toByteArray());
                    aPrintWriter.close();
                } catch (Exception e) {
                    TeemoLog.error("ue", "" + e);
                } finally {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        /* nothing */
                    }
                }
            }

            // Both fields are added together or not at all, so the provider never gets one without
            // the other.
            if (summary != null && detail != null) {
                builder.appendQueryParameter("summary", summary);
                builder.appendQueryParameter("detail", detail);
            }

            Uri url = builder.build();

            try {
                ContentResolver contentResolver = tc.appContext.getContentResolver();
                if (contentResolver != null) {
                    // The report travels as the URI of this delete call, and the returned row
                    // count is ignored.
                    contentResolver.delete(url, null, null);
                } else {
                    TeemoLog.error("UncaughtExceptionHandler", "contentResolver is null, abort");
                }
            } catch (Throwable t2) {
                TeemoLog.error("ue", "" + t2);
            }
        }

        // Forwarding happens even when no context exists and nothing was reported.
        if (this.defaultHandler != null) {
            try {
                this.defaultHandler.uncaughtException(t, aThrowable);
            } catch (Exception aE2) {
                aE2.printStackTrace();
            }
        }
    }
}
