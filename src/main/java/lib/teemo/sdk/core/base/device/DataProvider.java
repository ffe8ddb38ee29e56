package lib.teemo.sdk.core.base.device;

import android.text.TextUtils;

import analytics.core.protocol.config.SdkConfig;
import app.misc.util.DeviceIdUtils;
import app.storage2.StorageKey;
import app.storage2.StorageManager2;
import gid.request.GidManager;
import lib.teemo.sdk.core.base.util.KeyValueStore;

/** The device ids the analytics events and the A/B request carry, read as the analytics start left them. */
public final class DataProvider {

    /** The device values cached for the events; nothing fills it here, so events carry no os_info. */
    public static KeyValueStore deviceCache;

    private DataProvider() {
    }

    /**
     * [0] the Android id the analytics storage kept (the device's own when none is kept), [1] the
     * device's Android id now; null where the privacy controls don't allow it.
     */
    public static String[] getAndroidIds(SdkConfig config) {
        String current = DeviceIdUtils.getAndroidIdIfAllowed(config.getContext(), null, config);
        StorageManager2 storage = config.getCollectorSettings();
        String kept = storage != null ? storage.get(StorageKey.ANDROID_ID) : null;
        return new String[]{TextUtils.isEmpty(kept) ? current : kept, current};
    }

    /** The advertising id read at the start, until the client put it into its global params. */
    public static String getAdvertisingId() {
        return GidManager.cachedAds;
    }

    /** The value the analytics storage keeps under {@code key}; {@code defaultValue} when none. */
    public static String getStoredValue(StorageManager2 storage, StorageKey<String> key, String defaultValue) {
        String value = storage != null ? storage.get(key) : null;
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /** The OS details cached with the device values; none are collected here. */
    public static String getOsInfo(SdkConfig config) {
        return null;
    }
}
