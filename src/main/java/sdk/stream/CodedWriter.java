/*
 * Writes strings and numbers in a compact varint format, with subclasses supplying the raw byte
 * writers. A string is written as a length prefix followed by its UTF-8 bytes. Checked I/O errors
 * are rethrown unchecked.
 */
package sdk.stream;

import kotlin.jvm.internal.Intrinsics;

import java.io.Flushable;
import java.io.OutputStream;
import java.nio.charset.Charset;

public abstract class CodedWriter implements Flushable {
    public void writeString(String string) {
        try {
            Intrinsics.checkNotNullParameter(string, "string");
            // An empty string becomes one zero byte, the same byte a zero length prefix would
            // give.
            if ((string.length() == 0 ? 1 : null) != null) {
                writeZero();
                return;
            }
            Charset charset = Charset.forName("UTF-8");
            Intrinsics.checkNotNullExpressionValue(charset, "forName(charsetName)");
            byte[] bytes = string.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            // With StreamCodedWriter the prefix is zigzag-coded, so a 3-byte UTF-8 string gets the
            // prefix byte 6.
            writeRawVarint32(bytes.length);
            int length = bytes.length;
            // This works only on a StreamCodedWriter; the cast fails for any other subclass.
            OutputStream out = ((StreamCodedWriter) this).out;
            if (out != null) {
                out.write(bytes, 0, length);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("out");
                throw null;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public abstract void writeZero();

    public void writeLongIfPositive(long value) {
        // Zero and negative values write nothing at all, not even a zero byte.
        if (value > 0) {
            writeRawVarint64(value);
        }
    }

    public abstract void writeRawVarint32(int value);

    public abstract void writeRawVarint64(long value);

    /**
     * Rethrows any throwable, checked ones included, without wrapping, by relying on generic
     * erasure.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
