package c.v.p.debug;

/**
 * Process-wide debug switch. It stays false unless a caller sets it.
 */
public class DebugFlags {
    public static boolean enabled;
    /** Combine mode of the last push strategy answer; token uploads add combine traces while it is on. */
    public static boolean combine;
}
