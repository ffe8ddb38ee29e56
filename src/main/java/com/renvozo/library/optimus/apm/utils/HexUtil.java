/*
 * Converts between byte arrays and uppercase hexadecimal text, two characters per byte with the
 * high nibble first.
 */
package com.renvozo.library.optimus.apm.utils;

import android.text.TextUtils;

public final class HexUtil {
    private static final String HEX_CHARS = "0123456789ABCDEF";
    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'
    };

    private static byte hexCharToByte(char c) {
        return (byte) HEX_CHARS.indexOf(c);
    }

    public static byte[] parseHexString(String hexString) {
        if (TextUtils.isEmpty(hexString)) {
            return new byte[0];
        }
        // Upper-casing lets lowercase input match HEX_CHARS. length / 2 drops an odd trailing
        // character, so "1fA" yields only the byte 0x1F.
        hexString = hexString.toUpperCase();
        final byte[] bytes = new byte[hexString.length() / 2];
        final char[] hexChars = hexString.toCharArray();
        byte high;
        int index;
        for (int i = 0; i < bytes.length; i++) {
            index = i * 2;
            high = (byte) (hexCharToByte(hexChars[index]) << 4);
            bytes[i] = (byte) (high | hexCharToByte(hexChars[index + 1]));
        }
        return bytes;
    }

    /**
     * bytes must not be null; an empty array gives an empty string.
     */
    public static String toHexString(byte[] bytes) {
        final StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking before the shift keeps sign extension out: byte -1 gives (0xF0 >>> 4) = 15
            // and 0x0F, so it is written as "FF".
            stringBuilder.append(HEX_DIGITS[(b & 0xf0) >>> 4]);
            stringBuilder.append(HEX_DIGITS[b & 0x0f]);
        }
        final String result = stringBuilder.toString();
        return result.toUpperCase();
    }

}
