package app.library.signing;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import app.fd.FileDescriptorHolder;
import app.signature.cd.CentralDirectoryLocator;
import app.utils.SdkUtilsKt;

/**
 * Reads the APK signing block (v2 and later): its footer, the 24 bytes before the central
 * directory, holds the block size and the magic "APK Sig Block 42"; the range covers the whole
 * block, its leading size field included.
 */
public class SigningBlockReader implements CentralDirectoryLocator {
    private static final byte[] MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    @Nullable
    @Override
    public CentralDirectoryRange locate(FileDescriptorHolder fd, long cdStartOffset) {
        if (cdStartOffset < 32) {
            return null;
        }
        ByteBuffer footer = SdkUtilsKt.readFromFileDescriptor(fd, 24, cdStartOffset - 24);
        if (footer == null) {
            return null;
        }
        long blockSize = footer.getLong(0);
        for (int i = 0; i < MAGIC.length; i++) {
            if (footer.get(8 + i) != MAGIC[i]) {
                return null;
            }
        }
        long blockStart = cdStartOffset - blockSize - 8;
        if (blockSize < 24 || blockSize > Integer.MAX_VALUE - 8 || blockStart < 0) {
            return null;
        }
        return new CentralDirectoryRange(blockStart, (int) (blockSize + 8));
    }
}
