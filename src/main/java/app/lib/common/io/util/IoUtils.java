package app.lib.common.io.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams and readers without letting a failed close escape.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes each non-null closeable in order; one that fails to close does not stop the others.
     */
    public static void closeAll(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do with a stream that will not close
            }
        }
    }
}
