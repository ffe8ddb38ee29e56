/*
 * Static helpers for file trees. deleteFile removes one regular file by renaming it and then
 * deleting the renamed path. deleteFolder walks a directory depth-first and passes each file it
 * finds to deleteFile. computeSize adds up byte lengths recursively, and LastModifiedComparator
 * sorts files from oldest to newest modification time.
 */
package app.cache.flow2;

import java.io.File;
import java.util.Comparator;

public final class CacheFileUtils {
    public static final boolean deleteFile(File file) {
        if (file != null && !file.isDirectory()) {
            if (file.exists()) {
                // The new path is the same absolute path with the millisecond clock appended, so
                // it stays in the same directory. The method reports only whether that renamed
                // path was deleted.
                File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
                file.renameTo(to);
                return to.delete();
            }
        }
        return false;
    }

    public static final boolean deleteFolder(File file) {
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return deleteFile(file);
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteFolder(f);
                } else {
                    deleteFile(f);
                }
            }
        }
        // The results for the children are ignored. This delete of the directory itself decides
        // the return value, and it fails if any child is still there.
        return file.delete();
    }

    public static final long computeSize(File file) {
        long length = 0;
        if (file.isFile()) {
            return file.length();
        }
        // A path that is neither a file nor a listable directory, such as one that does not exist,
        // adds 0.
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File f : listFiles) {
                length += computeSize(f);
            }
        }
        return length;
    }

    public static final class LastModifiedComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            File file1 = (File) lhs;
            File file2 = (File) rhs;
            long time1 = file1.lastModified();
            long time2 = file2.lastModified();
            if (time1 < time2) {
                return -1;
            } else if (time1 == time2) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
