/*
 * Accepts a directory entry only when its name is made of digits; dumpOpenFds uses it to keep just
 * the numbered descriptor links under /proc/self/fd.
 */
package app.crash.collector;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

public final class DigitsFilenameFilter implements FilenameFilter {
    public static final DigitsFilenameFilter instance = new DigitsFilenameFilter();

    @Override
    public final boolean accept(File file, String name) {
        return TextUtils.isDigitsOnly(name);
    }
}
