package com.milera.inkstone.manager;

import android.text.TextUtils;

import com.milera.androidxx.util.ContextUtil;

import java.io.File;
import java.io.IOException;

/**
 * Temporary files of the app (share images and the like) in the cache folder "tmp".
 */
public class TmpFileManager {

    private static final TmpFileManager sInstance = new TmpFileManager();

    public static TmpFileManager getInstance() {
        return sInstance;
    }

    private TmpFileManager() {
    }

    public File getTmpDir() {
        File dir = new File(ContextUtil.getContext().getCacheDir(), "tmp");
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }

    /** A new empty file named prefix + time (+ extension); null when it cannot be created. */
    public File createNewTmpFileQuietly(String prefix, String extension) {
        try {
            String name = (TextUtils.isEmpty(prefix) ? "tmp" : prefix) + "_" + System.currentTimeMillis() + "_" + System.nanoTime() % 1000;
            if (!TextUtils.isEmpty(extension)) {
                name += extension.startsWith(".") ? extension : "." + extension;
            }
            File file = new File(getTmpDir(), name);
            if (file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
