package app.signature.cd;

import androidx.annotation.Nullable;

import app.fd.FileDescriptorHolder;

/**
 * Finds the APK signing block that sits just before the central directory.
 */
public interface CentralDirectoryLocator {

    @Nullable
    CentralDirectoryRange locate(FileDescriptorHolder fd, long cdStartOffset);

    /** Where a range of the file starts and how many bytes it has. */
    final class CentralDirectoryRange {
        public final long offset;
        public final int size;

        public CentralDirectoryRange(long offset, int size) {
            this.offset = offset;
            this.size = size;
        }
    }
}
