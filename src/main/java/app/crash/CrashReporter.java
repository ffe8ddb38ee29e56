/*
 * Uncaught-exception handler that builds one crash report, logs it as an error, sleeps one second
 * and then ends the process with status 1. The report holds the thread name, a summary line for
 * Exception types, the top-level frames and the full stack trace.
 */
package app.crash;

import android.text.TextUtils;


import com.blankj.utilcode.util.LogUtils;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogUtils.dTag("ZCOOL_CRASH", "uncaughtException start report...");
        StringBuilder sb = new StringBuilder();
        sb.append("Thread: ").append(t.getName()).append("\n");
        // Errors skip the summary. For an Exception, the summary is the cause's own cause if
        // present, otherwise the throwable itself; String.valueOf turns a missing one into "null",
        // which the check below catches.
        if (e instanceof Exception) {
            Throwable cause = e.getCause();
            String causeStr = String.valueOf(cause == null ? null : cause.getCause());
            if (causeStr.equals("null") || TextUtils.isEmpty(causeStr)) {
                sb.append(e);
            } else {
                sb.append(causeStr);
            }
            sb.append("\n");
        }
        // These frames appear again in the full trace below, which also prints the cause chain.
        for (StackTraceElement stackTraceElement : e.getStackTrace()) {
            sb.append(stackTraceElement).append("\n");
        }

        String exceptionMsg = "---------->"+"\n"+ android.util.Log.getStackTraceString(e)+"\n"+"---------->"+"\n";
        LogUtils.eTag("ZCOOL_CRASH",sb.append(exceptionMsg).toString());

        try {
            // If the sleep is interrupted, the InterruptedException is rethrown unchecked and exit
            // is not reached.
            Thread.sleep(1000L);
        } catch (InterruptedException ex) {
            throw sneakyThrow(ex);
        }
        System.exit(1);
        // Makes any return from System.exit fail with an exception instead of letting the handler
        // return quietly.
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }

    // 不声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original Throwable is thrown as is; the declared
        // RuntimeException is never returned.
        throw (T) thrown;
    }
}
