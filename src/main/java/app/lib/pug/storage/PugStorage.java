package app.lib.pug.storage;

import java.io.File;

/** Storage checks of the log module. */
public final class PugStorage {

    private PugStorage() {
    }

    public static boolean isFileExist(File file) {
        return file != null && file.exists();
    }
}
