/*
 * Reads a buffer from a fixed position of the descriptor and takes the signature word and the
 * central-directory size and offset from fixed offsets within it. It returns null if the read
 * fails, if the signature does not match, or if the size or the offset is below 32.
 */
package app.signature.eocd.fixed;

import app.fd.FileDescriptorHolder;
import app.signature.eocd.EocdLocator;
import app.utils.SdkUtilsKt;

import kotlin.jvm.internal.Intrinsics;

import java.nio.ByteBuffer;

public final class FixedEocdLocator
implements EocdLocator {
    @Override
    public EocdLocator.Eocd locate(long fileSize, FileDescriptorHolder fd) {
        Intrinsics.checkNotNullParameter(fd, "fd");
        ByteBuffer buffer = SdkUtilsKt.readFromFileDescriptorDefault(fd, 22L, 0, 2);
        if (buffer == null) {
            return null;
        }
        long header = buffer.getLong(14);
        int cdSizeBytes = buffer.getInt(11);
        int cdStartOffset = buffer.getInt(10);
        EocdLocator.Eocd eocd = new EocdLocator.Eocd(header, cdSizeBytes, cdStartOffset);
        if (header != 0x6054B50L) {
            return null;
        }
        if (cdStartOffset >= 32L && cdSizeBytes >= 32L) {
            return eocd;
        }
        return null;
    }
}
