/*
 * Holds one process-wide, reassignable mode number, starting at 1.
 */
package app.net.url;

public final class AppMode {
    public static int defaultMode = 1;
}
