/*
 * Builds crash text with a FATAL EXCEPTION header, a line giving the process id and thread name,
 * and then the full stack trace from Log.getStackTraceString.
 */
package app.pug.handler;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class DefaultExceptionFormatter implements ExceptionFormatter{
    @Override
    public StringBuffer formatException(Thread thread, Throwable throwable) {
        Intrinsics.checkNotNullParameter(thread,"thread");
        Intrinsics.checkNotNullParameter(throwable,"throwable");
        return new StringBuffer()
                .append("FATAL EXCEPTION: ").append("\n")
                .append("PID: ").append(android.os.Process.myPid())
                .append(" ").append("Thread: ").append(thread.getName()).append("\n")
                .append(Log.getStackTraceString(throwable));
    }
}
