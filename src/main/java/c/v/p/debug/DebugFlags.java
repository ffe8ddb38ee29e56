package c.v.p.debug;

/**
 * Process-wide debug switch. It stays false unless a caller sets it.
 */
public class DebugFlags {
    public static boolean enabled;
}
