/*
 * Shortens a count for display. Values below ten thousand are returned as plain digits. Larger
 * values are divided by 10,000 or 100,000,000 and printed with one decimal and a trailing space.
 * For example, 123456 gives "12.3 " and 250000000 gives "2.5 ".
 */
package app.community.util;

import java.text.DecimalFormat;

public final class CountFormatter {

    public static final String formatCount(int count) {
        String format;
        StringBuilder sb;
        DecimalFormat df = new DecimalFormat("#0.0");
        double number;
        double dividend;
        if (count >= 100_000_000) {
            number = count;
            dividend = 100_000_000.0d;
        } else {
            // Negative counts also take this branch and are returned unchanged.
            if (count < 10000) {
                format = String.valueOf(count);
                return format;
            }
            number = count;
            dividend = 10_000.0d;
        }
        format = df.format(number / dividend);
        sb = new StringBuilder();
        sb.append(format);
        sb.append(" ");
        return sb.toString();
    }
}
