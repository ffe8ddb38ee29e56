/*
 * Installs itself as the process-wide handler for uncaught exceptions. Each crash is formatted and
 * logged under the tag Pug-Exc, then passed on to the handler that was installed before.
 */
package app.pug.handler;

import app.pug.config.Logger2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pug 默认异常处理器
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final Thread.UncaughtExceptionHandler defaultHandler;
    public final ExceptionFormatter exceptionFormatter;

    /**
     * If bit 0 of n is set, DefaultExceptionFormatter replaces the given formatter. Building an
     * instance replaces the global handler at once, and the previous handler is kept for chaining.
     */
    public CrashHandler(ExceptionFormatter mExceptionFormat,int n) {
        if ((n&1) != 0) {
            mExceptionFormat = new DefaultExceptionFormatter();
        }
        Intrinsics.checkNotNullParameter(mExceptionFormat,"mExceptionFormat");
        exceptionFormatter = mExceptionFormat;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Intrinsics.checkNotNullParameter(t,"t");
        Intrinsics.checkNotNullParameter(e,"e");
        String formatted = exceptionFormatter.formatException(t, e).toString();
        Intrinsics.checkExpressionValueIsNotNull(formatted,"mExceptionFormat.logUnca\u2026Exception(t,e).toString()");
        Logger2.error("Pug-Exc",formatted);
        // Forwarding keeps the earlier handler's crash behaviour; if there was none, the crash is
        // only logged.
        if(defaultHandler !=null){
            defaultHandler.uncaughtException(t,e);
        }
    }
}
