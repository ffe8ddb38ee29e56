/*
 * Decides whether an archive on a descriptor carries a known signing certificate, and reports the
 * outcome through the callback exactly once on every path. It stats the file, locates the end
 * record and from it the signing-block range, and reads that range. It then narrows the range to
 * the pair list, finds the pair whose ID BlockIdProvider supplies and hands the certificate bytes
 * taken from its value to a checker. SharedFlags picks which locator, block reader and checker
 * run, and any failed step yields false.
 */
package app.signature.verify;

import android.system.Os;
import android.system.StructStat;

import app.dispatch.ResultDispatcher;
import app.fd.FileDescriptorHolder;
import app.library.block.BlockIdProvider;
import app.library.legacy.LegacySigningBlockReader;
import app.library.signing.SigningBlockReader;
import app.signature.cd.CentralDirectoryLocator;
import app.signature.cert.CertificateHashChecker;
import app.signature.eocd.EocdLocator;
import app.signature.eocd.fixed.FixedEocdLocator;
import app.signature.eocd.relative.RelativeEocdLocator;
import app.signature.legacy.LegacyCertificateChecker;
import app.state.SharedFlags;
import app.utils.SdkUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.io.FileDescriptor;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ApkSignatureChecker
implements ResultDispatcher {
    @Override
    public void dispatch(FileDescriptorHolder fd, int flags, Function1<? super Boolean, Unit> block) {
        Intrinsics.checkNotNullParameter(fd, "fd");
        Intrinsics.checkNotNullParameter(block, "block");
        Intrinsics.checkNotNullParameter(fd, "<this>");
        ByteBuffer signatureBlock = null;
        StructStat structStat = null;
        try {
            // A failed fstat is swallowed and leaves structStat null, which ends in false.
            structStat = Os.fstat((FileDescriptor) fd.fileDescriptor);
        }
        catch (Exception exception) {}
        Boolean result;
        if (structStat != null) {
            long fileSize = structStat.st_size;
            // Files that isSuspiciousFile rejects for these flags are reported false without being
            // read.
            if (SdkUtilsKt.isSuspiciousFile(structStat, flags)) {
                EocdLocator.Eocd eocd = (SharedFlags.relativeEocd ? new RelativeEocdLocator() : new FixedEocdLocator()).locate(fileSize, fd);
                if (eocd != null) {
                    // The legacy block reader runs only when the fixed locator is in use and
                    // legacyMode is also set.
                    CentralDirectoryLocator.CentralDirectoryRange range = (!SharedFlags.relativeEocd && SharedFlags.legacyMode ? new LegacySigningBlockReader()
                            : new SigningBlockReader()).locate(fd, eocd.cdStartOffset);
                    if (range != null) {
                        ByteBuffer buffer = SdkUtilsKt.readFromFileDescriptor(fd, range.size, range.offset);
                        if (buffer != null) {
                            // Drops 8 bytes at the front and 24 at the end. A capacity of 100
                            // gives the window 8 to 76. A capacity under 32 makes end fall below
                            // 8, and the buffer is discarded.
                            int end = buffer.capacity() - 24;
                            Intrinsics.checkNotNullParameter(buffer, "<this>");
                            if (end < 8 || end > buffer.capacity()) {
                                buffer = null;
                            } else {
                                ((Buffer) buffer).position(0);
                                ((Buffer) buffer).limit(end);
                                ((Buffer) buffer).position(8);
                            }
                            if (buffer != null) {
                                Intrinsics.checkNotNullParameter(buffer, "<this>");
                                BlockIdProvider blockId = BlockIdProvider.INSTANCE;
                                // Walk the length-prefixed ID/value pairs until the expected block ID is found
                                while (buffer.hasRemaining() && buffer.remaining() >= 8) {
                                    long pairLength = buffer.getLong();
                                    if (pairLength < 4L || pairLength > Integer.MAX_VALUE) {
                                        break;
                                    }
                                    int length = (int) pairLength;
                                    // nextPair is measured from just after the length field, so
                                    // moving to it skips both the 4-byte ID and the value.
                                    int nextPair = buffer.position() + length;
                                    if (length > buffer.remaining()) {
                                        break;
                                    }
                                    if (buffer.getInt() != ((Number) blockId.invoke()).intValue()) {
                                        ((Buffer) buffer).position(nextPair);
                                        continue;
                                    }
                                    // The pair length includes the 4-byte ID already read, so a
                                    // pair length of 12 leaves an 8-byte value.
                                    length -= 4;
                                    if (length >= 0) {
                                        int limit = buffer.limit();
                                        int position = buffer.position();
                                        int valueEnd = length + position;
                                        // The check valueEnd >= position rejects a sum that
                                        // overflowed int.
                                        if (valueEnd >= position && valueEnd <= limit) {
                                            ((Buffer) buffer).limit(valueEnd);
                                            try {
                                                // The slice covers only the value because the limit
                                                // was just lowered. The finally block restores the
                                                // old limit even if slicing fails.
                                                signatureBlock = buffer.slice();
                                                signatureBlock.order(buffer.order());
                                                ((Buffer) buffer).position(valueEnd);
                                            } finally {
                                                ((Buffer) buffer).limit(limit);
                                            }
                                        }
                                    }
                                    // The first pair with the matching ID ends the search, whether
                                    // or not its value fit.
                                    break;
                                }
                                if (signatureBlock != null) {
                                    byte[] bytes = SdkUtilsKt.readProtoBytes(signatureBlock);
                                    if (bytes != null) {
                                        // legacyMode selects the legacy checker; otherwise the
                                        // hash checker decides.
                                        result = (SharedFlags.legacyMode ? new LegacyCertificateChecker() : new CertificateHashChecker()).matchesKnownCertificate(bytes);
                                        block.invoke(result);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        result = Boolean.FALSE;
        block.invoke(result);
    }
}
