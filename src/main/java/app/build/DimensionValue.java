package app.build;

/**
 * Holds the packed value of a parsed dimension.
 */
public final class DimensionValue {
  /**
   * Either raw float bits or complex form holding the unit, radix and mantissa fields.
   */
  public int data;
}
