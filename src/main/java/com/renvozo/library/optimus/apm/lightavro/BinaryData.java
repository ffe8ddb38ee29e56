/*
 * Static helpers that write primitive values into a caller-supplied byte array in Avro binary form
 * and return how many bytes they wrote, leaving the caller to advance its position. Doubles and
 * floats are stored as raw IEEE bits, low byte first. Ints and longs are zigzag-mapped, then
 * written as base-128 varints, low seven bits first.
 */
package com.renvozo.library.optimus.apm.lightavro;

/**
 * 将Java原生类型数据, 按照Avro编码方式存储
 *
 */
public class BinaryData {

    private BinaryData() {
    }

    /**
     * The stores run out of order, but each lands at pos plus its byte index, so the result is
     * plain little-endian over 8 bytes; buf needs 8 free bytes from pos.
     */
    public static int encodeDouble(double d, byte[] buf, int pos) {
        long bits = Double.doubleToRawLongBits(d);
        int first = (int) (bits & 0xFFFFFFFF);
        int second = (int) ((bits >>> 32) & 0xFFFFFFFF);
        buf[(pos)] = (byte) (first & 0xFF);
        buf[(pos + 4)] = (byte) (second & 0xFF);
        buf[(pos + 5)] = (byte) ((second >>> 8) & 0xFF);
        buf[(pos + 1)] = (byte) ((first >>> 8) & 0xFF);
        buf[(pos + 2)] = (byte) ((first >>> 16) & 0xFF);
        buf[(pos + 6)] = (byte) ((second >>> 16) & 0xFF);
        buf[(pos + 7)] = (byte) ((second >>> 24) & 0xFF);
        buf[(pos + 3)] = (byte) ((first >>> 24) & 0xFF);
        return 8;
    }

    /**
     * Same little-endian raw-bits layout in 4 bytes; NaN payload bits are kept because raw bits
     * are used.
     */
    public static int encodeFloat(float f, byte[] buf, int pos) {
        int bits = Float.floatToRawIntBits(f);
        buf[pos] = (byte) (bits & 0xFF);
        buf[(pos + 1)] = (byte) ((bits >>> 8) & 0xFF);
        buf[(pos + 2)] = (byte) ((bits >>> 16) & 0xFF);
        buf[(pos + 3)] = (byte) ((bits >>> 24) & 0xFF);
        return 4;
    }

    public static int encodeInt(int n, byte[] buf, int pos) {
        // Zigzag moves the sign into the low bit so small magnitudes stay short: 0→0, -1→1, 1→2,
        // -2→3.
        int val = (n << 1) ^ (n >> 31);
        int start = pos;
        // Each byte carries 7 bits, with the high bit set while more bytes follow, for at most
        // five bytes. Example: n=100 gives val=200, written as 0xC8 then 0x01, returning 2.
        if ((val & ~0x7F) != 0) {
            buf[(pos++)] = ((byte) ((val | 0x80) & 0xFF));
            val >>>= 7;
            if (val > 127) {
                buf[(pos++)] = ((byte) ((val | 0x80) & 0xFF));
                val >>>= 7;
                if (val > 127) {
                    buf[(pos++)] = ((byte) ((val | 0x80) & 0xFF));
                    val >>>= 7;
                    if (val > 127) {
                        buf[(pos++)] = ((byte) ((val | 0x80) & 0xFF));
                        val >>>= 7;
                    }
                }
            }
        }
        buf[(pos++)] = ((byte) val);
        return pos - start;
    }

    public static int encodeLong(long n, byte[] buf, int pos) {
        // Same scheme over 64 bits needs up to ten bytes, so in the worst case buf must have ten
        // free bytes from pos.
        long val = (n << 1) ^ (n >> 63);
        int start = pos;
        if ((val & ~0x7F) != 0) {
            buf[(pos++)] = ((byte) ((val | 0x80) & 0xFF));
            val >>>= 7;
            if (val > 127) {
                buf[(pos++)] = ((byte) ((val | 0x80) & 0xFF));
                val >>>= 7;
                if (val > 127) {
                    buf[(pos++)] = ((byte) ((val | 0x80) & 0xFF));
                    val >>>= 7;
                    if (val > 127) {
                        buf[(pos++)] = ((byte) ((val | 0x80) & 0xFF));
                        val >>>= 7;
                        if (val > 127) {
                            buf[(pos++)] = ((byte) ((val | 0x80) & 0xFF));
                            val >>>= 7;
                            if (val > 127) {
                                buf[(pos++)] = ((byte) ((val | 0x80) & 0xFF));
                                val >>>= 7;
                                if (val > 127) {
                                    buf[(pos++)] = ((byte) ((val | 0x80) & 0xFF));
                                    val >>>= 7;
                                    if (val > 127) {
                                        buf[(pos++)] = ((byte) ((val | 0x80) & 0xFF));
                                        val >>>= 7;
                                        if (val > 127) {
                                            buf[(pos++)] = ((byte) ((val | 0x80) & 0xFF));
                                            val >>>= 7;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        buf[(pos++)] = ((byte) val);
        return pos - start;
    }
}
