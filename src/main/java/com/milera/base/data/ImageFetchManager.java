/*
 * Keeps a user setting for whether images may be loaded on a metered network, cached in a field
 * and persisted in shared preferences, and answers whether an image fetch is allowed right now.
 */
package com.milera.base.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.NetworkUtil;

public class ImageFetchManager {

    public static ImageFetchManager getInstance() {
        return LazyInstance.get();
    }

    private static final String SHARED_NAME = "zcool_image_fetch_20150624";
    private static final String KEY_FETCH_ON_METERED = "fetch_on_metered";

    private final SharedPreferences sharedPreferences;
    private final SharedPreferences.Editor sharedEditor;
    private boolean fetchOnMetered;

    private ImageFetchManager() {
        sharedPreferences = ContextUtil.get().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        sharedEditor = sharedPreferences.edit();
        // Defaults to true, so with no saved value images load on any network.
        fetchOnMetered = sharedPreferences.getBoolean(KEY_FETCH_ON_METERED, true);
    }

    public boolean isFetchOnMetered() {
        return fetchOnMetered;
    }

    public void setFetchOnMetered(boolean fetchOnMetered) {
        this.fetchOnMetered = fetchOnMetered;
        // The field updates at once; apply writes the preference asynchronously.
        sharedEditor.putBoolean(KEY_FETCH_ON_METERED, fetchOnMetered).apply();
    }

    /**
     * Allowed when the setting is on or the active network is not metered; for example, the
     * setting off on a metered network gives false.
     */
    public boolean canFetchImage() {
        return isFetchOnMetered() || !NetworkUtil.isActiveNetworkMetered();
    }

    private static final class LazyInstance {
        private static final ImageFetchManager instance = new ImageFetchManager();

        private static ImageFetchManager get() {
            return instance;
        }
    }

}
