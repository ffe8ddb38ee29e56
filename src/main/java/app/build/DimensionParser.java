/*
 * Parses text such as 12dp, 1.5sp or 50% into a DimensionValue whose int packs a unit code with a
 * fixed-point number. parseDimension trims the text and splits number from suffix with
 * DIMENSION_PATTERN. It looks the suffix up in UNITS, then passes the number and the unit's scale
 * to encodeComplex, which ORs radix and mantissa bits into data. The result is always the one
 * static TYPED_VALUE, and the scale goes through the static tmpValue array, so each call
 * overwrites the previous result and concurrent calls share both objects.
 */
package app.build;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DimensionParser {
  /**
   * Group 1 is an optional minus, digits and an optional fraction; group 2 is everything after it,
   * leading spaces included, so 5 dp leaves a unit of " dp".
   */
  public static final Pattern DIMENSION_PATTERN = Pattern.compile("(-?[0-9]+(?:\\.[0-9]+)?)(.*)");

  public static final float[] tmpValue = new float[1];

  public static final DimensionValue TYPED_VALUE = new DimensionValue();

  /**
   * The radix field holds the unit code written to data's low bits (px 0, dip and dp 1, sp 2, pt
   * 3, in 4, mm 5, % 0, %p 1). The suffix field holds a category, not text matched against input.
   * Percent units scale by 1/100, so 50% encodes 0.5.
   */
  public static final DimensionUnit[] UNITS =
      new DimensionUnit[] {
          new DimensionUnit("px", "dimen", 0, 1.0f),
          new DimensionUnit("dip", "dimen", 1, 1.0f),
          new DimensionUnit("dp", "dimen", 1, 1.0f),
          new DimensionUnit("sp", "dimen", 2, 1.0f),
          new DimensionUnit("pt", "dimen", 3, 1.0f),
          new DimensionUnit("in", "dimen", 4, 1.0f),
          new DimensionUnit("mm", "dimen", 5, 1.0f),
          new DimensionUnit("%", "fraction", 0, 1.0f / 100),
          new DimensionUnit("%p", "fraction", 1, 1.0f / 100)
      };

  public static final class DimensionUnit {
    public String name;
    public String suffix;
    public int radix;
    public float scale;

    public DimensionUnit(String name, String suffix, int radix, float scale) {
      this.name = name;
      this.suffix = suffix;
      this.radix = radix;
      this.scale = scale;
    }
  }

  /**
   * Parse a dimension value of the form value[unit]. The unit can be one of px
   * (pixels), dp or dip (density pixels), sp (scaled pixels based on preferred font size), pt,
   * in (inches), mm (millimeters), % or %p.
   *
   * @param attr        The attribute to assign a value to.
   * @param dimension   The incoming value to parse.
   * @param requireUnit True if units are required, false otherwise.
   * @return Returns the shared DimensionValue if the string can be parsed as a dimension,
   * or null if not valid.
   */
  public static DimensionValue parseDimension(String attr, String dimension,
                                              boolean requireUnit) {
    boolean found = false;
    DimensionValue value = TYPED_VALUE;
    // A null dimension throws here on trim.
    dimension = dimension.trim();
    int len = dimension.length();
    if (len > 0) {
      final char[] c = dimension.toCharArray();
      for (int i = 0; i < len; i++) {
        if (c[i] > 255) {
          return null;
        }
      }
      // A leading '.' or '+' passes this test but not the pattern, which needs a digit after the
      // optional minus, so .5dp and +5 return null.
      if (
          (c[0] >= '0' && c[0] <= '9') ||
              c[0] == '.' || c[0] == '-' || c[0] == '+'
          ) {
        Matcher m = DIMENSION_PATTERN.matcher(dimension);
        if (m.matches()) {
          float f;
          try {
            f = Float.parseFloat(m.group(1));
          } catch (NumberFormatException e) {
            return null;
          }
          String unit = m.group(2);
          // A unit that begins with a space goes to the unitless branch, where a non-blank
          // remainder such as " dp" sets nothing and the call returns null.
          if (unit.length() > 0 && unit.charAt(0) != ' ') {
            float[] tmp = tmpValue;
            String unitName = unit.trim();
            for (DimensionUnit u : UNITS) {
              if (u.name.equals(unitName)) {
                // Assigning rather than ORing clears the previous call's bits from the shared
                // value before encodeComplex adds its own.
                value.data = (u.radix << 0);
                tmp[0] = u.scale;
                found = true;
                break;
              }
            }
            if (!found) {
              return null;
            }
            // For 12dp the unit code is 1 and the scale is 1, so encodeComplex leaves data as
            // 0xC01: mantissa 12 at bit 8, radix 0, unit 1.
            encodeComplex(value, f, tmpValue[0]);
          } else {
            final String trim = unit.trim();
            if (trim.length() == 0 && value != null) {
              if (!requireUnit) {
                // Without a required unit, data holds the raw float bits rather than the packed
                // form, e.g. 1.5 gives 0x3FC00000.
                value.data = Float.floatToIntBits(f);
                found = true;
              } else {
                // When requireUnit is true, a missing unit always ends in a thrown Error naming
                // the text and attr, after a dip encoding has been written into TYPED_VALUE.
                DimensionUnit dimu = UNITS[1]; // dip
                final float[] tmp = tmpValue;
                String unitName = dimu.suffix;
                int radix = dimu.radix;
                value.data = (radix << 0);
                tmp[0] = dimu.scale;
                encodeComplex(value, f, tmpValue[0]);
                found = true;
                throw new Error(String.format(
                    "Dimension \"%1$s\" in attribute \"%2$s\" is missing unit!",
                    dimension, attr));
              }
            }
          }
        }
      }
    }
    // Empty text, text that does not match, an unknown unit, or text after a space all arrive here
    // with found false and return null.
    return found ? TYPED_VALUE : null;
  }

  /**
   * Stores the scaled number as a 24-bit signed mantissa in bits 8-31 and a radix in bits 4-5 that
   * fixes the binary point. Whole numbers use radix 0. Values under 1 use radix 3, which keeps 23
   * fraction bits. Values under 256 use radix 2 with 15 fraction bits, and values under 65536 use
   * radix 1 with 7.
   */
  public static void encodeComplex(DimensionValue value, float complex, float scale) {
    complex *= scale;
    final boolean neg = complex < 0;
    if (neg) complex = -complex;
    // m is the magnitude with 23 fraction bits, rounded to the nearest step; 0.5 gives 0x400000,
    // which has fraction bits and is below 2^23, so radix 3 applies with mantissa 0x400000.
    long m = (long) (complex * (1 << 23) + 0.5f);
    int radix;
    int shift;
    if ((m & 0x7fffff) == 0) {
      radix = 0;
      shift = 23;
    } else if ((m & 0xffffffffff800000L) == 0) {
      radix = 3;
      shift = 0;
    } else if ((m & 0xffffffff80000000L) == 0) {
      radix = 2;
      shift = 8;
    } else if ((m & 0xffffff8000000000L) == 0) {
      radix = 1;
      shift = 16;
    } else {
      // Values of 65536 or more that keep a fraction fall here and lose it, and only the low 24
      // bits of the integer part survive the mask.
      radix = 0;
      shift = 23;
    }
    int mantissa = (int) (
        (m >> shift) & 0xffffff
    );
    // Negative values become the 24-bit two's complement, e.g. -1 gives mantissa 0xFFFFFF.
    if (neg) {
      mantissa = (-mantissa) & 0xffffff;
    }
    // ORing keeps the unit code the caller wrote into bits 0-3.
    value.data |=
        (radix << 4)
            | (mantissa << 8);
  }
}
