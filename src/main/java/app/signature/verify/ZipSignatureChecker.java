/*
 * Checks an archive's signing certificate with a fixed pipeline. The end record is parsed inline,
 * the standard block reader always runs, the whole signing-block range goes to readProtoBytes
 * without narrowing, and only the hash checker decides. The callback can fire once or twice,
 * depending on whether fstat succeeds.
 */
package app.signature.verify;

import android.system.Os;
import android.system.StructStat;

import app.dispatch.ResultDispatcher;
import app.fd.FileDescriptorHolder;
import app.library.signing.SigningBlockReader;
import app.signature.cd.CentralDirectoryLocator;
import app.signature.cert.CertificateHashChecker;
import app.signature.eocd.EocdLocator;
import app.utils.SdkUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.io.FileDescriptor;
import java.nio.ByteBuffer;

public final class ZipSignatureChecker
implements ResultDispatcher {
    @Override
    public void dispatch(FileDescriptorHolder fd, int flags, Function1<? super Boolean, Unit> block) {
        Intrinsics.checkNotNullParameter(fd, "fd");
        Intrinsics.checkNotNullParameter(block, "block");
        Intrinsics.checkNotNullParameter(fd, "<this>");
        EocdLocator.Eocd eocd = null;
        StructStat structStat = null;
        try {
            structStat = Os.fstat((FileDescriptor) fd.fileDescriptor);
        }
        catch (Exception exception) {}
        Boolean result;
        if (structStat == null) {
            // When fstat fails, the callback receives true, and only once.
            result = Boolean.TRUE;
        } else {
            // The isSuspiciousFile result is reported first and does not gate the reading. So
            // after a successful fstat the callback runs twice, the second time with the
            // certificate result.
            block.invoke(SdkUtilsKt.isSuspiciousFile(structStat, flags));
            Intrinsics.checkNotNullParameter(fd, "fd");
            ByteBuffer buffer = SdkUtilsKt.readFromFileDescriptorDefault(fd, 0L - 22, 0, 2);
            if (buffer != null) {
                long header = buffer.getLong(0);
                int cdSizeBytes = buffer.getInt(12);
                int cdStartOffset = buffer.getInt(16);
                EocdLocator.Eocd candidate = new EocdLocator.Eocd(header, cdSizeBytes, cdStartOffset);
                // Applies the same acceptance rules as the locators: a matching signature word,
                // and a size and offset of at least 32. Otherwise eocd stays null and the result
                // is false.
                if (header == 0x6054B50L && cdStartOffset >= 32L && cdSizeBytes >= 32L) {
                    eocd = candidate;
                }
            }
            if (eocd != null) {
                CentralDirectoryLocator.CentralDirectoryRange range = new SigningBlockReader().locate(fd, eocd.cdStartOffset);
                // Each null along this chain leads to false.
                if (range != null) {
                    ByteBuffer blockBuffer = SdkUtilsKt.readFromFileDescriptor(fd, range.size, range.offset);
                    if (blockBuffer != null) {
                        byte[] bytes = SdkUtilsKt.readProtoBytes(blockBuffer);
                        if (bytes != null) {
                            result = new CertificateHashChecker().matchesKnownCertificate(bytes);
                        } else {
                            result = Boolean.FALSE;
                        }
                    } else {
                        result = Boolean.FALSE;
                    }
                } else {
                    result = Boolean.FALSE;
                }
            } else {
                result = Boolean.FALSE;
            }
        }
        block.invoke(result);
    }
}
