/*
 * Converts byte arrays to and from uppercase hexadecimal text, and applies a repeating-key XOR to
 * byte arrays. For even-length input of valid hex digits, the two hex methods undo each other.
 */
package app.misc.util;

import static androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP;
import static java.nio.charset.StandardCharsets.UTF_8;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

@RestrictTo(LIBRARY_GROUP)
public final class HexUtils {

    public static final char[] hexDigits = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    public static byte[] hexToBytes(String hexStr) {
        if (TextUtils.isEmpty(hexStr)) {
            return new byte[0];
        }
        hexStr = hexStr.toUpperCase();
        // The input is uppercased so that lowercase digits match. An odd trailing character is
        // dropped: "1aB" gives one byte, 0x1A, because 1 << 4 | 10 = 26.
        int length = hexStr.length() / 2;
        char[] hexChars = hexStr.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) ("0123456789ABCDEF".indexOf(hexChars[pos]) << 4 | "0123456789ABCDEF".indexOf(hexChars[pos + 1]));
        }
        return d;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking before shifting keeps negative bytes in the range 0..15. For b = -1,
            // (0xFFFFFFFF & 0xF0) >>> 4 = 15 and b & 0x0F = 15, which gives "FF".
            sb.append(hexDigits[(b & 0xF0) >>> 4]);
            sb.append(hexDigits[b & 0x0F]);
        }
        return sb.toString().toUpperCase();
    }

    public static byte[] xorWithKey(byte[] data, String key) {
        // A null or empty key returns the input array itself, not a copy.
        if (key == null || key.isEmpty()) return data;
        byte[] keyBytes = key.getBytes(UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Key bytes repeat by index modulo the key length. Three data bytes with key "ab" are
            // XORed with 'a', 'b', 'a', and applying the same key again restores the data.
            out[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return out;
    }
}
