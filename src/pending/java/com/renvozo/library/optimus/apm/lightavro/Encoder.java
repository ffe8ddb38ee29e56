/*
 * Abstract sink for Avro-style values. Subclasses supply the primitive, byte, enum, array, map and
 * union writes, while this class routes strings to the Utf8 form and turns whole arrays and
 * ByteBuffers into offset-and-length writes. It also declares flush through Flushable.
 */
package com.renvozo.library.optimus.apm.lightavro;

import java.io.Flushable;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 将Java原生类型数据, 按照Avro编码方式存储
 *
 */
public abstract class Encoder implements Flushable {

    public abstract void writeBoolean(boolean b) throws IOException;

    /**
     * Writes nothing, since null takes no bytes in this encoding.
     */
    public void writeNull() throws IOException {
    }

    public abstract void writeDouble(double d) throws IOException;

    public abstract void writeFloat(float f) throws IOException;

    public abstract void writeLong(long n) throws IOException;

    public abstract void writeInt(int n) throws IOException;

    public void writeString(CharSequence charSequence) throws IOException {
        // Utf8 goes straight to the abstract writer; any other CharSequence is converted by
        // toString and wrapped in a new Utf8, and a null argument throws there.
        if (charSequence instanceof Utf8) {
            writeString((Utf8) charSequence);
        } else {
            writeString(charSequence.toString());
        }
    }

    public void writeString(String str) throws IOException {
        writeString(new Utf8(str));
    }

    public abstract void writeString(Utf8 utf8) throws IOException;

    public abstract void writeBytes(ByteBuffer bytes) throws IOException;

    public abstract void writeBytes(byte[] bytes, int start, int len) throws IOException;

    public void writeBytes(byte[] bytes) throws IOException {
        writeBytes(bytes, 0, bytes.length);
    }

    public abstract void writeFixed(byte[] bytes, int start, int len) throws IOException;

    public void writeFixed(byte[] bytes) throws IOException {
        writeFixed(bytes, 0, bytes.length);
    }

    public void writeFixed(ByteBuffer bytes) throws IOException {
        // Writes the bytes between position and limit without moving the buffer's position. An
        // array-backed buffer is read in place at arrayOffset plus position; otherwise the bytes
        // are copied out through a duplicate.
        int pos = bytes.position();
        int len = bytes.limit() - pos;
        if (bytes.hasArray()) {
            writeFixed(bytes.array(), bytes.arrayOffset() + pos, len);
        } else {
            byte[] b = new byte[len];
            bytes.duplicate().get(b, 0, len);
            writeFixed(b, 0, len);
        }
    }

    public abstract void writeEnum(int e) throws IOException;

    public abstract void writeArrayStart() throws IOException;

    public abstract void setItemCount(long itemCount) throws IOException;

    public abstract void startItem() throws IOException;

    public abstract void writeArrayEnd() throws IOException;

    public abstract void writeMapStart() throws IOException;

    public abstract void writeMapEnd() throws IOException;

    public abstract void writeIndex(int unionIndex) throws IOException;
}
