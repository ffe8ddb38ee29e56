package app.activity;

import android.util.Base64;

import androidx.annotation.NonNull;

import app.storage2.StorageKey;
import app.storage2.StorageManager2;
import app.misc.util.JsonData;
import app.misc.util.JsonWrapper;
import c.v.g.d.t.callback.Listener;

import app.utils.SdkUtilsKt;

/**
 * App层的云控控制器
 */
public class ConfigProvider implements Listener {
    /**
     * 存储引擎
     */
    public final StorageManager2 storage;

    /**
     * Null until the first successful load in getParams.
     */
    public JsonData params;

    public ConfigProvider(StorageManager2 storage) {
        this.storage = storage;
        this.params = null;
    }

    @NonNull
    public final JsonData getParams() {
        // Double-checked loading: the unlocked read skips the lock once params is set, and the
        // check inside the lock keeps concurrent first callers from parsing twice.
        JsonData json = params;
        if(json == null) {
            try {
                synchronized (this) {
                    json = params;
                    if (json == null) {
                        json = SdkUtilsKt.parseJsonObject(new String(Base64.decode(
                            storage.get(StorageKey.CLOUD_CONTROL), Base64.DEFAULT
                        )));
                        params = json;
                    }
                }
            } catch (Throwable e) {
                // Any decode or parse failure yields a parse of an empty string, which is not
                // stored in params, so the next call tries loading again.
                json = SdkUtilsKt.parseJsonObject("");
            }
        }
        return json;
    }

    public String getDebugEvent() {
        // Returns null when the key is absent.
        return ((JsonWrapper) getParams()).getString("sdk_debug_event", null);
    }
}
