/*
 * Resolves one device identifier on first use and keeps it for the singleton's lifetime. A value
 * already stored in settings wins. Otherwise the system ANDROID_ID is used and stored, and if that
 * is empty too, a random UUID is generated and stored, so later startups read the same value back
 * from settings.
 */
package com.milera.androidxx.internal.data;

import android.provider.Settings;
import android.text.TextUtils;

import com.milera.androidxx.data.StorageManager;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.ContextUtil;

import java.util.UUID;

public class AndroidIdManager {

    private static final String TAG = AndroidIdManager.class.getSimpleName();

    public static AndroidIdManager getInstance() {
        return LazyInstance.get();
    }

    private final String mAndroidId;

    /**
     * Each branch assigns the final field exactly once and returns. An empty string from any
     * source counts as missing, so the next source is tried.
     */
    private AndroidIdManager() {
        Threads.mustMajorProcess();
        String androidId = readAndroidIdFromDisk();
        // read cache
        if (!TextUtils.isEmpty(androidId)) {
            mAndroidId = androidId;
            return;
        }
        // system android_id
        androidId = Settings.Secure.getString(ContextUtil.get().getContentResolver(), Settings.Secure.ANDROID_ID);
        // write cache
        if (!TextUtils.isEmpty(androidId)) {
            mAndroidId = androidId;
            writeAndroidIdToDisk(mAndroidId);
            return;
        }
        // random android_id
        mAndroidId = randomAndroidId();
        writeAndroidIdToDisk(mAndroidId);
    }

    public String getAndroidId() {
        return mAndroidId;
    }

    private static final String KEY_ANDROID_ID = "android_id";

    private String readAndroidIdFromDisk() {
        return StorageManager.getInstance().getSettings(KEY_ANDROID_ID);
    }

    private void writeAndroidIdToDisk(String androidId) {
        StorageManager.getInstance().setSettings(KEY_ANDROID_ID, androidId);
    }

    /**
     * Produces the standard 36-character text form of a random UUID: five hex groups of 8-4-4-4-12
     * digits joined by hyphens.
     */
    private String randomAndroidId() {
        return UUID.randomUUID().toString();
    }

    private static final class LazyInstance {
        private static final AndroidIdManager mInstance = new AndroidIdManager();

        private static AndroidIdManager get() {
            return mInstance;
        }
    }
}
