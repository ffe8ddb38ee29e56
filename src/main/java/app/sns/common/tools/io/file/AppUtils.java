package app.sns.common.tools.io.file;

import android.text.TextUtils;

import java.io.File;

/** File checks of the share platforms. */
public final class AppUtils {
    private AppUtils() {
    }

    /** True for a non-empty path naming an existing, non-empty file. */
    public static boolean isValidInput(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
