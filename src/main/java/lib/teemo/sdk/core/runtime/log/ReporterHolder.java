package lib.teemo.sdk.core.runtime.log;

import analytics.log.ErrorReporter;

/** Holds the reporter of the analytics SDK's own errors. */
public final class ReporterHolder {

    private static final ErrorReporter.Reporter REPORTER = new ErrorReporter.Reporter();

    private ReporterHolder() {
    }

    public static ErrorReporter.Reporter get() {
        return REPORTER;
    }
}
