/*
 * Holds one shared, non-final static int that starts at -100.
 */
package c.v.g.e.b.util;

public final class DefaultValues {
  public static int UNSET = -100;
}
