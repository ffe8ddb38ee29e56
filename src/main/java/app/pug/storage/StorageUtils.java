package app.pug.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/** File checks of the log module: log directories and the files it uploads. */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** True when the path names an existing, writable directory. */
    public static boolean isDirAvailable(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() && dir.canWrite();
    }

    /** Creates the log directory when it is missing; false when it can't be had. */
    public static boolean initDir(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** True for an existing, non-empty file. */
    public static boolean isFileValid(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }
}
