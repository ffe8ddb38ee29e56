package app.signature.eocd;

import androidx.annotation.Nullable;

import app.fd.FileDescriptorHolder;

/**
 * Finds the end-of-central-directory record of a ZIP (APK) file open on a descriptor.
 */
public interface EocdLocator {

    @Nullable
    Eocd locate(long fileSize, FileDescriptorHolder fd);

    /** The record's signature word and where the central directory is. */
    final class Eocd {
        public final long header;
        public final int cdSizeBytes;
        public final int cdStartOffset;

        public Eocd(long header, int cdSizeBytes, int cdStartOffset) {
            this.header = header;
            this.cdSizeBytes = cdSizeBytes;
            this.cdStartOffset = cdStartOffset;
        }
    }
}
