/*
 * Wraps one object in an immutable field. A null argument fails the Kotlin not-null parameter
 * check.
 */
package app.fd;

import kotlin.jvm.internal.Intrinsics;

public final class FileDescriptorHolder {
    public final Object fileDescriptor;

    public FileDescriptorHolder(Object fileDescriptor) {
        Intrinsics.checkNotNullParameter(fileDescriptor, "fileDescriptor");
        this.fileDescriptor = fileDescriptor;
    }
}
