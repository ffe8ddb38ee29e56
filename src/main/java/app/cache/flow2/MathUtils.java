/*
 * Numeric helpers that scale values by the ratio of two longs, plus shared UTF-8 and empty byte
 * array constants.
 */
package app.cache.flow2;

import java.nio.charset.Charset;

public class MathUtils {

    public static final byte[] EMPTY_BYTES = new byte[0];

    // Divides by ten until the value is below one.
    public static float toFraction(int i) {
        // Example: 123 gives about 0.123, and 10 gives 0.1 after two divisions. Zero and negative
        // inputs skip the loop and are returned unchanged.
        float f = (float) i;
        while (f >= 1.0f) {
            f /= 10.0f;
        }
        return f;
    }

    // Returns value * multiplier / divisor, using integer math when one of the two divides the other.
    public static long scaleValue(long value, long multiplier, long divisor) {
        // Multiplier and divisor must be nonzero, because both modulo checks divide by them.
        // Example: 5000 scaled by 1000 over 1000000 takes this branch and returns 5000 / 1000 = 5.
        // The integer division truncates, so 1999 gives 1.
        if (divisor >= multiplier && divisor % multiplier == 0) {
            return value / (divisor / multiplier);
        }
        if (divisor < multiplier && multiplier % divisor == 0) {
            return (multiplier / divisor) * value;
        }
        // Here neither number divides the other, so the ratio is computed in double. Example: 10
        // scaled by 3 over 2 gives 10 * 1.5 = 15.
        double valueDouble = (double) value;
        double multiplierDouble = (double) multiplier;
        double divisorDouble = (double) divisor;
        return (long) (valueDouble * (multiplierDouble / divisorDouble));
    }

    // Multiplies every element by multiplier / divisor in place.
    public static void rescaleArray(long[] values, long multiplier, long divisor) {
        int i = 0;
        if (divisor >= multiplier && divisor % multiplier == 0) {
            long factor = divisor / multiplier;
            while (i < values.length) {
                values[i] = values[i] / factor;
                i += 1;
            }
        } else if (divisor < multiplier && multiplier % divisor == 0) {
            long factor = multiplier / divisor;
            while (i < values.length) {
                values[i] = values[i] * factor;
                i += 1;
            }
        } else {
            double multiplierDouble = (double) multiplier;
            double divisorDouble = (double) divisor;
            double doubleValue = multiplierDouble / divisorDouble;
            while (i < values.length) {
                double current = (double) values[i];
                values[i] = (long) (current * doubleValue);
                i += 1;
            }
        }
    }

    public static final Charset UTF8 = Charset.forName("UTF-8");
}
