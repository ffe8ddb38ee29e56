/*
 * Formats a count briefly, switching to 万 units at 10000 and choosing the decimal pattern by the
 * size of the result.
 */
package com.milera.community.util;

import java.text.DecimalFormat;

public class NumberUtil {

    private static final DecimalFormat SHORT_NUMBER_FORMAT = new DecimalFormat("#.#");

    private static final DecimalFormat SHORT_NUMBER_FORMAT_LONG = new DecimalFormat("#");

    private NumberUtil() {
    }

    public static CharSequence formatShort(double number) {
        String suffix = "";
        // numbers below 10000 are shown without decimals
        boolean long_ = true;
        if (number >= 10000) {
            number /= 10000;
            suffix = "万";
            // Values of 10000 and up are divided into 万 and keep one decimal unless the quotient
            // exceeds 999. For example, 12345 becomes 1.2345, shown as "1.2万". 12345678 becomes
            // 1234.5678, rounded by "#" to "1235万".
            if (!(number > 999)) {
                long_ = false;
            }
        }
        if (long_) {
            return SHORT_NUMBER_FORMAT_LONG.format(number) + suffix;
        } else {
            return SHORT_NUMBER_FORMAT.format(number) + suffix;
        }
    }

}
