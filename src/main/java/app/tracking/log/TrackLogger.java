/*
 * Holds the global log threshold and prints debug messages only when it allows them.
 */
package app.tracking.log;

import app.log2.Logger2;

public final class TrackLogger {
    public static final TrackLogger INSTANCE = new TrackLogger();
    // Lowest priority that still gets logged.
    public static int logLevel = 7;

    public final void logDebug(String customTag, String message) {
        // Debug output needs logLevel of 3 or lower, so the default of 7 suppresses it.
        if (3 >= logLevel) {
            Logger2.printDebug("[DataFinder]-", customTag, message);
        }
    }
}
