/*
 * Reads the record at the end of the file and returns its signature word and its central-directory
 * size and offset. It returns null if the read fails or the record fails the checks below.
 */
package app.signature.eocd.relative;

import app.fd.FileDescriptorHolder;
import app.signature.eocd.EocdLocator;
import app.utils.SdkUtilsKt;

import kotlin.jvm.internal.Intrinsics;

import java.nio.ByteBuffer;

public final class RelativeEocdLocator
implements EocdLocator {
    @Override
    public EocdLocator.Eocd locate(long fileSize, FileDescriptorHolder fd) {
        Intrinsics.checkNotNullParameter(fd, "fd");
        // The end of central directory record sits 22 bytes before the end of the file
        ByteBuffer buffer = SdkUtilsKt.readFromFileDescriptorDefault(fd, fileSize - 22, 0, 2);
        if (buffer == null) {
            return null;
        }
        // The signature word is read as 8 bytes at 0, the size as 4 bytes at 12 and the offset as
        // 4 bytes at 16.
        long header = buffer.getLong(0);
        int cdSizeBytes = buffer.getInt(12);
        int cdStartOffset = buffer.getInt(16);
        EocdLocator.Eocd eocd = new EocdLocator.Eocd(header, cdSizeBytes, cdStartOffset);
        if (header != 0x6054B50L) {
            return null;
        }
        // Both fields must be at least 32, so an offset of 16 is rejected even when the signature
        // matches.
        if (cdStartOffset >= 32L && cdSizeBytes >= 32L) {
            return eocd;
        }
        return null;
    }
}
