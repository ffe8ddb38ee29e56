package gid.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.core.protocol.config.SdkConfig;
import app.misc.util.DeviceIdUtils;
import app.storage2.StorageKey;
import app.storage2.StorageManager2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A device's ids as the gid request sends them, with the gid the server gave for them: read from
 * the device (the ids the privacy controls allow), or from the JSON stored with the last gid.
 */
public class DeviceInfo {
    public String id;
    public int status;
    public long updateAt;
    public int version = 1;
    public String androidId;
    public String adsId;
    public String guuId;
    public String oaid;
    public String vaid;
    public String aaid;
    public String deviceModel;
    public String imei;
    public String iccId;
    public String mac;

    /** The current ids of the device. */
    public DeviceInfo(@NonNull SdkConfig config) {
        Context context = config.getContext();
        StorageManager2 settings = config.getCollectorSettings();
        androidId = DeviceIdUtils.getAndroidIdIfAllowed(context, null, config);
        guuId = settings != null ? settings.get(StorageKey.GLOBAL_UUID) : null;
        if (TextUtils.isEmpty(guuId)) {
            guuId = DeviceIdUtils.getDeviceId(context, null, config);
        }
        if (settings != null) {
            oaid = settings.get(StorageKey.DEVICE_ID_OAID);
            vaid = settings.get(StorageKey.DEVICE_ID_VAID);
            aaid = settings.get(StorageKey.DEVICE_ID_AAID);
            adsId = settings.get(StorageKey.DEVICE_ID_ADVERTISINGID);
        }
        deviceModel = Build.MODEL;
    }

    /** The ids stored with the last gid (see {@link #toJson()}); an empty info when there is none. */
    public DeviceInfo(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            id = object.optString("id", null);
            status = object.optInt("status", 0);
            updateAt = object.optLong("updateAt", 0L);
            version = object.optInt("version", 1);
            androidId = object.optString("androidId", null);
            adsId = object.optString("adsId", null);
            guuId = object.optString("guuId", null);
            oaid = object.optString("oaid", null);
            vaid = object.optString("vaid", null);
            aaid = object.optString("aaid", null);
            deviceModel = object.optString("deviceModel", null);
        } catch (JSONException ignore) {
            // a damaged value reads as no stored gid
        }
    }

    @NonNull
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("status", status);
            object.put("updateAt", updateAt);
            object.put("version", version);
            object.put("androidId", androidId);
            object.put("adsId", adsId);
            object.put("guuId", guuId);
            object.put("oaid", oaid);
            object.put("vaid", vaid);
            object.put("aaid", aaid);
            object.put("deviceModel", deviceModel);
        } catch (JSONException ignore) {
        }
        return object;
    }
}
