package app.market;

import android.os.Environment;

/**
 * State of the shared external storage.
 */
public final class ExternalStorage {
    private ExternalStorage() {
    }

    /**
     * True when external storage is mounted for reading and writing.
     */
    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
