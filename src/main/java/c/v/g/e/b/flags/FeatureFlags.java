/*
 * Holds one process-wide mutable switch, enabled, which stays false until something assigns it.
 */
package c.v.g.e.b.flags;

public final class FeatureFlags {
  public static boolean enabled;
}
