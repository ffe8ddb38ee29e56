/*
 * Builds the JSON body for a gid token request and turns the reply into a GidToken. The
 * constructor snapshots device details and the stored update count once. buildRequestData combines
 * them with the previous and current DeviceInfo. parseResponse maps the response state and body to
 * a token: an unexpected state is kept as is, and a state of 1 or 2 without a usable body becomes
 * state 0 with an empty token.
 */
package gid.request;

import android.content.Context;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import analytics.core.protocol.config.SdkConfig;
import app.misc.util.CpuUtils;
import app.misc.util.DisplayUtils;
import app.misc.util.JsonWrapper;
import app.misc.util.NetworkUtils2;
import app.storage2.StorageKey;
import app.token.GidToken;
import app.utils.SdkUtilsKt;

/**
 * gid token请求, 响应中包含token及其有效期
 */
public final class GidExtendRequest extends CryptoRequest {
    /**
     * Device snapshots sent as current_info and old_info. Either may be null, which yields an
     * empty JSON object in the body.
     */
    public final                 DeviceInfo currentInfo;
    public final                 DeviceInfo oldInfo;
    /**
     * Built once in the constructor, so values such as the network type reflect when the request
     * was created, not when it is sent. It is an empty object when the SDK config has no Android
     * Context.
     */
    public final                 JSONObject deviceInfo;
    /**
     * Never null: when nothing is stored under ANDROID_UPDATE_COUNT, the body carries "0".
     */
    public final @NonNull String updateCount;

    public GidExtendRequest(@NonNull SdkConfig teemoContext, DeviceInfo currentInfo,
            DeviceInfo oldInfo) {
        super(teemoContext);
        this.currentInfo = currentInfo;
        this.oldInfo = oldInfo;
        Context context = teemoContext.getContext();
        {
            if (context == null) {
                deviceInfo = new JSONObject();
            } else {
                JSONObject deviceJson = new JSONObject();
                this.deviceInfo = new JsonWrapper(deviceJson)
                    .putString("device_model", DisplayUtils.getDeviceModel(teemoContext))
                    .putString("brand", DisplayUtils.getDeviceBrand(teemoContext))
                    .putString("os_type", "Android")
                    .putString("os_version", DisplayUtils.getOsVersion(teemoContext))
                    .putString("carrier",
                        NetworkUtils2.getCarrierName(context, null, teemoContext))
                    .putString("network",
                        NetworkUtils2.getConnectionType(context, null, teemoContext))
                    .putString("cpu_processor", CpuUtils.getCpuModel(context, teemoContext))
                    .putString("cpu_abis", CpuUtils.getSupportedAbis(teemoContext))
                    .getJson();
            }
            String storedCount = teemoContext.getCollectorSettings()
                .getStoredString(StorageKey.ANDROID_UPDATE_COUNT);

            updateCount = storedCount == null ? "0" : storedCount;
        }
    }

    @Override
    public Object parseResponse(String json, short state) {
        final GidToken result;
        // Any state other than 1 or 2 is carried into the token with an empty token string, so
        // callers still see the original state.
        if (state != 1 && state != 2) {
            result = new GidToken(state, 0L, "", 0L, 8);
        } else if (json == null) {
            result = new GidToken((short) 0, 0L, "", 0L, 8);
        } else {
            final JsonWrapper response = (JsonWrapper) SdkUtilsKt.parseJsonObject(json);
            // Both values are required. A missing expires reads as -1 and a missing token as
            // empty, and either one gives the same state-0 token as a null body.
            final long expires = response.getLong("expires", -1L);
            final String token = response.getString("token", "");
            // expires is multiplied by 1000 before it is stored; for example, 3600 becomes
            // 3600000.
            result = (token.length() != 0 && expires > 0L) ?
                new GidToken(state, expires * 1000L, token, 0L, 8) :
                new GidToken((short) 0, 0L, "", 0L, 8);
        }
        return result;
    }

    @Override
    public String buildRequestData() {
        DeviceInfo nowInfo = currentInfo;
        DeviceInfo cachedInfo = oldInfo;
        JSONObject oldInfoJson;
        String gid = "";
        {
            // With no cached info, old_info is an empty object and gid stays empty. A cached
            // DeviceInfo whose gid is null also sends an empty gid.
            DeviceInfo savedInfo = cachedInfo;
            if (savedInfo == null) {
                oldInfoJson = new JSONObject();
            } else {
                oldInfoJson = new JsonWrapper(new JSONObject())
                    .putString("imei", savedInfo.imei)
                    .putString("iccid", savedInfo.iccid)
                    .putString("android_id", savedInfo.androidId)
                    .putString("mac_addr", savedInfo.macAddr)
                    .putString("advertising_id", savedInfo.advertisingId)
                    .putString("g_uuid", savedInfo.guuid)
                    .putString("vaid", savedInfo.vaid)
                    .putString("oaid", savedInfo.oaid)
                    .putString("aaid", savedInfo.aaid)
                    .putString("model", savedInfo.model)
                    .getJson();
                String oldGid = savedInfo.gid;
                if (oldGid != null) {
                    gid = oldGid;
                }
            }
        }

        final JSONObject currentInfoJson;
        DeviceInfo latestInfo = nowInfo;
        // A null current snapshot still produces a current_info key, holding an empty object.
        if (latestInfo == null) {
            currentInfoJson = new JSONObject();
        } else {
            currentInfoJson = new JsonWrapper(new JSONObject())
                .putString("imei", latestInfo.imei)
                .putString("iccid", latestInfo.iccid)
                .putString("android_id", latestInfo.androidId)
                .putString("mac_addr", latestInfo.macAddr)
                .putString("advertising_id", latestInfo.advertisingId)
                .putString("g_uuid", latestInfo.guuid)
                .putString("vaid", latestInfo.vaid)
                .putString("oaid", latestInfo.oaid)
                .putString("aaid", latestInfo.aaid)
                .putString("model", latestInfo.model)
                .getJson();
        }

        // Top-level body: the previous gid, sdk_version, both snapshot objects, the constructor's
        // device_info and android_update_count.
        return new JsonWrapper(new JSONObject())
            .putString("gid", gid)
            .putString("sdk_version", "7.2.6")
            .putJson("old_info", oldInfoJson)
            .putJson("current_info", currentInfoJson)
            .putJson("device_info", deviceInfo)
            .putString("android_update_count", updateCount)
            .getJson()
            .toString();
    }
}
