package com.milera.inkstone.manager;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.milera.androidxx.util.ContextUtil;

/**
 * Key-value storage by namespace (one preferences file each); the settings are the
 * "inkstone_setting" namespace.
 */
public class StorageManager {

    private static final String SETTING_NAMESPACE = "inkstone_setting";

    private static final StorageManager sInstance = new StorageManager();

    public static StorageManager getInstance() {
        return sInstance;
    }

    private StorageManager() {
    }

    private SharedPreferences prefs(String namespace) {
        return ContextUtil.getContext().getSharedPreferences("inkstone_storage_" + namespace, Context.MODE_PRIVATE);
    }

    @Nullable
    public String get(String namespace, String key) {
        return prefs(namespace).getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public void set(String namespace, String key, @Nullable String value) {
        SharedPreferences.Editor editor = prefs(namespace).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    @Nullable
    public String getSetting(String key) {
        return get(SETTING_NAMESPACE, key);
    }

    public void setSetting(String key, @Nullable String value) {
        set(SETTING_NAMESPACE, key, value);
    }
}
