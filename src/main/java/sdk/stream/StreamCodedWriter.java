/*
 * Writes zigzag varints and raw bytes to a wrapped OutputStream. Each value is zigzag-mapped so
 * that small negatives stay short. It is then split into 7-bit groups, lowest first, with the top
 * bit set on every byte except the last. Short values go straight to the stream byte by byte,
 * while longer ones are assembled in a shared 12-byte buffer and written in one call. Any I/O
 * error surfaces unchecked.
 */
package sdk.stream;

import kotlin.jvm.internal.Intrinsics;

import java.io.OutputStream;
import java.util.Objects;

public final class StreamCodedWriter extends CodedWriter {
    /**
     * Holds up to ten bytes of a 64-bit varint. Both varint writers share it, so one instance must
     * not be used from two threads at once.
     */
    public final byte[] buffer = new byte[12];
    /**
     * Not final, so every write checks it and raises Kotlin's uninitialized-property error if it
     * has been set to null.
     */
    public OutputStream out;

    public StreamCodedWriter(OutputStream stream) {
        // A null stream fails here with a NullPointerException rather than on the first write.
        Objects.requireNonNull(stream, "OutputStream cannot be null!");
        this.out = stream;
    }

    @Override
    public void writeRawVarint32(int value) {
        try {
            // zigzag-encode, then write as a varint of up to five bytes
            int encodeZigZag32 = value >> 31 ^ value << 1;
            int highBits = encodeZigZag32 & ~0x7f;
            OutputStream outputStream;
            // A value of up to 7 bits is written as a single byte at the end of the method.
            if (highBits == 0) {
                outputStream = this.out;
                if (outputStream == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("out");
                    throw null;
                }
            } else {
                // More than 14 bits goes through the buffer, while 8 to 14 bits falls to the
                // two-write path below.
                if ((encodeZigZag32 & ~0x3fff) != 0) {
                    byte[] bArr = this.buffer;
                    Intrinsics.checkNotNullParameter(bArr, "buf");
                    int position = 1;
                    if (highBits != 0) {
                        bArr[0] = (byte) ((encodeZigZag32 | 0x80) & 0xff);
                        encodeZigZag32 >>>= 7;
                        // A value over 14 bits is still above 127 after one shift, so the buffer
                        // holds 3 to 5 bytes and position ends at 2, 3 or 4.
                        if (encodeZigZag32 > 127) {
                            bArr[1] = (byte) ((encodeZigZag32 | 0x80) & 0xff);
                            encodeZigZag32 >>>= 7;
                            if (encodeZigZag32 > 127) {
                                position = 3;
                                bArr[2] = (byte) ((encodeZigZag32 | 0x80) & 0xff);
                                encodeZigZag32 >>>= 7;
                                if (encodeZigZag32 > 127) {
                                    bArr[3] = (byte) ((encodeZigZag32 | 0x80) & 0xff);
                                    encodeZigZag32 >>>= 7;
                                    position = 4;
                                }
                            } else {
                                position = 2;
                            }
                        }
                    } else {
                        position = 0;
                    }
                    // position indexes the last byte, which keeps its top bit clear. For example,
                    // 10000 zigzags to 20000 and is written as A0 9C 01.
                    int end = position + 1;
                    bArr[position] = (byte) encodeZigZag32;
                    int length = end - 0;
                    OutputStream outputStream2 = this.out;
                    if (outputStream2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("out");
                        throw null;
                    }
                    outputStream2.write(this.buffer, 0, length);
                    return;
                }
                OutputStream outputStream2 = this.out;
                if (outputStream2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("out");
                    throw null;
                }
                // write(int) keeps only the low 8 bits, so 300 (zigzag 600) writes D8 here and 04
                // below.
                outputStream2.write(encodeZigZag32 | 0x80);
                outputStream = this.out;
                if (outputStream == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("out");
                    throw null;
                }
                encodeZigZag32 >>>= 7;
            }
            outputStream.write(encodeZigZag32);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void writeRawVarint64(long value) {
        try {
            int position = 1;
            // zigzag-encode; values that fit in 31 bits are written byte by byte
            long encodeZigZag64 = value << 1 ^ value >> 63;
            // With bits 31 to 63 all clear, the int cast is exact and non-negative, so the
            // unsigned-shift loop ends. For example, -1 zigzags to 1 and writes the single byte
            // 01.
            if ((~0x7fffffffL & encodeZigZag64) == 0L) {
                int small;
                for (small = (int) encodeZigZag64; (small & ~0x7f) != 0; small >>>= 7) {
                    OutputStream outputStream = this.out;
                    if (outputStream == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("out");
                        throw null;
                    }
                    // Each 7-bit group goes out in its own write call, lowest group first.
                    outputStream.write((byte) ((small | 0x80) & 0xff));
                }
                OutputStream outputStream = this.out;
                if (outputStream == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("out");
                    throw null;
                }
                outputStream.write((byte) small);
                return;
            }
            byte[] bArr = this.buffer;
            Intrinsics.checkNotNullParameter(bArr, "buf");
            // Values here use at least 32 bits, so the buffer gets 5 to 10 bytes, and position
            // becomes the index of the final byte.
            if ((~0x7fL & encodeZigZag64) != 0L) {
                bArr[0] = (byte) (int) ((encodeZigZag64 | 0x80L) & 0xffL);
                encodeZigZag64 >>>= 7;
                if (encodeZigZag64 > 127L) {
                    position = 2;
                    bArr[1] = (byte) (int) ((encodeZigZag64 | 0x80L) & 0xffL);
                    encodeZigZag64 >>>= 7;
                    if (encodeZigZag64 > 127L) {
                        position = 3;
                        bArr[2] = (byte) (int) ((encodeZigZag64 | 0x80L) & 0xffL);
                        encodeZigZag64 >>>= 7;
                        if (encodeZigZag64 > 127L) {
                            position = 4;
                            bArr[3] = (byte) (int) ((encodeZigZag64 | 0x80L) & 0xffL);
                            encodeZigZag64 >>>= 7;
                            if (encodeZigZag64 > 127L) {
                                position = 5;
                                bArr[4] = (byte) (int) ((encodeZigZag64 | 0x80L) & 0xffL);
                                encodeZigZag64 >>>= 7;
                                if (encodeZigZag64 > 127L) {
                                    position = 6;
                                    bArr[5] = (byte) (int) ((encodeZigZag64 | 0x80L) & 0xffL);
                                    encodeZigZag64 >>>= 7;
                                    if (encodeZigZag64 > 127L) {
                                        bArr[6] = (byte) (int) ((encodeZigZag64 | 0x80L) & 0xffL);
                                        encodeZigZag64 >>>= 7;
                                        if (encodeZigZag64 > 127L) {
                                            position = 8;
                                            bArr[7] = (byte) (int) ((encodeZigZag64 | 0x80L) & 0xffL);
                                            encodeZigZag64 >>>= 7;
                                            // Long.MIN_VALUE zigzags to all 64 bits set and takes
                                            // every branch, giving nine FF bytes and a final 01.
                                            if (encodeZigZag64 > 127L) {
                                                position = 9;
                                                bArr[8] = (byte) (int) ((encodeZigZag64 | 0x80L) & 0xffL);
                                                encodeZigZag64 >>>= 7;
                                            }
                                        } else {
                                            position = 7;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                position = 0;
            }
            // The length is position + 1, which covers the whole encoded value in one write.
            int end = position + 1;
            bArr[position] = (byte) (int) encodeZigZag64;
            int length = end - 0;
            OutputStream outputStream = this.out;
            if (outputStream == null) {
                Intrinsics.throwUninitializedPropertyAccessException("out");
                throw null;
            }
            outputStream.write(this.buffer, 0, length);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void writeZero() {
        try {
            OutputStream outputStream = this.out;
            if (outputStream != null) {
                outputStream.write(0);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("out");
                throw null;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void flush() {
        try {
            OutputStream outputStream = this.out;
            if (outputStream != null) {
                outputStream.flush();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("out");
                throw null;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The same unchecked rethrow as in CodedWriter, repeated because that one is private.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
