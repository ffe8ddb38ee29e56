package app.cache.kit;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.common.ToastUtil;

import com.milera.community.R;

import java.io.File;

/**
 * Debug menu entry: empties the app's cache folders (internal and external).
 */
public final class ClearCacheKit extends BaseMenuItem {

    public final int getIcon() {
        return R.mipmap.ic_launcher;
    }

    public final int getName() {
        return R.string.text_clear_cache;
    }

    @Override
    public boolean perform(@NonNull Activity activity) {
        long freed = clear(activity.getCacheDir()) + clear(activity.getExternalCacheDir());
        ToastUtil.show("cache cleared: " + freed / 1024 + " KB");
        return true;
    }

    /** Deletes what the folder holds (the folder itself stays); answers the bytes freed. */
    static long clear(File dir) {
        long freed = 0;
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return 0;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                freed += clear(child);
                child.delete();
            } else {
                long size = child.length();
                if (child.delete()) {
                    freed += size;
                }
            }
        }
        return freed;
    }
}
