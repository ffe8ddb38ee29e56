/*
 * Concrete AnalyzerContract that AppAnalyzer reads for startTime, the launch start it subtracts in
 * app_end durations. startTime starts at -1. The class also exposes two fixed string arrays and an
 * empty companion.
 */
package app.report.launch;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DefaultAnalyzerConfig implements AnalyzerContract {

    public static final Companion defaultInstance = new Companion(null);

    public static final String[] eventNames = new String[]{"1", "1", "command", "love", "spring"};
    public static final String[] eventSources = new String[]{"0", "0", "hot", "ar", "hot"};

    public long startTime = -1;

    public static final class Companion {
        public Companion(DefaultConstructorMarker constructorMarker) {
        }
    }
}
