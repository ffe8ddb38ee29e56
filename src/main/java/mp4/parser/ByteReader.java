/*
 * Reads big-endian integers and UTF-8 strings from a byte array, moving pos forward past each
 * value. limit marks the end of valid data and remaining() is the gap to it; the read methods do
 * not compare pos with limit, so callers check remaining() before reading.
 */
package mp4.parser;

import app.cache.flow2.MathUtils;

public final class ByteReader {
    public byte[] bytes;
    public int limit;
    public int pos;


    public ByteReader() {
        // Shares the MathUtils.EMPTY_BYTES array and leaves limit at zero, so remaining() is 0
        // until bytes and limit are set.
        this.bytes = MathUtils.EMPTY_BYTES;
    }

    public ByteReader(int bytes_num) {
        this.bytes = new byte[bytes_num];
        // The whole new array counts as readable data from position zero.
        this.limit = bytes_num;
    }


    public int remaining() {
        return this.limit - this.pos;
    }

    public int readInt() {
        byte[] byaArr = this.bytes;
        int iP = this.pos;
        int i = iP + 1;
        this.pos = i;
        // The first byte becomes the top eight bits; for bytes 00 00 01 00 the result is 256.
        iP = (byaArr[iP] & 255) << 24;
        iP |= (byaArr[i] & 255) << 16;
        iP |= (byaArr[i + 1] & 255) << 8;
        this.pos = i + 3;
        return iP | (byaArr[i + 2] & 255);
    }

    public int readUnsignedByte() {
        return this.bytes[this.pos++] & 255;
    }

    public int readUnsignedShort() {
        byte[] byaArr = this.bytes;
        int iP = this.pos;
        int i = iP + 1;
        this.pos = i;
        iP = (byaArr[iP] & 255) << 8;
        this.pos = i + 1;
        return iP | (byaArr[i] & 255);
    }

    public int readSignedInt24() {
        byte[] byaArr = this.bytes;
        int iP = this.pos;
        int i = iP + 1;
        this.pos = i;
        // Shifting the first byte to the top and back down by eight fills the high bits with its
        // sign, so FF FF FE gives -2.
        iP = ((byaArr[iP] & 255) << 24) >> 8;
        iP |= (byaArr[i] & 255) << 8;
        this.pos = i + 2;
        return iP | (byaArr[i + 1] & 255);
    }

    public long readUnsignedInt() {
        byte[] byaArr = this.bytes;
        int i = this.pos;
        int nextPos = i + 1;
        this.pos = nextPos;
        // Working in long keeps the top bit from turning the value negative: FF FF FF FF gives
        // 4294967295.
        long value = (255 & ((long) byaArr[i])) << 24;
        value |= (255 & ((long) byaArr[nextPos])) << 16;
        value |= (255 & ((long) byaArr[nextPos + 1])) << 8;
        this.pos = nextPos + 3;
        return value | (255 & ((long) byaArr[nextPos + 2]));
    }

    public long readLong() {
        byte[] byaArr = this.bytes;
        int i = this.pos;
        long value = (255 & ((long) byaArr[i])) << 56;
        value |= (255 & ((long) byaArr[i + 1])) << 48;
        value |= (255 & ((long) byaArr[i + 2])) << 40;
        value |= (255 & ((long) byaArr[i + 3])) << 32;
        value |= (255 & ((long) byaArr[i + 4])) << 24;
        value |= (255 & ((long) byaArr[i + 5])) << 16;
        value |= (255 & ((long) byaArr[i + 6])) << 8;
        this.pos = i + 8;
        return value | (255 & ((long) byaArr[i + 7]));
    }

    public String readString(int stringLength) {
        // Decodes stringLength bytes with MathUtils.UTF8 and then moves pos by the byte count, not
        // the character count.
        String string = new String(this.bytes, this.pos, stringLength, MathUtils.UTF8);
        this.pos += stringLength;
        return string;
    }

    public long readNonNegativeLong() {
        long value = readLong();
        // A set top bit makes the value negative, which is rejected here.
        if (value < 0) {
            throw new IllegalStateException("Top bit not zero: ".concat(String.valueOf(value)));
        }
        return value;
    }

    public void skip(int len) {
        this.pos += len;
    }
}
