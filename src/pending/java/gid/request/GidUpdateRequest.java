/*
 * Builds the gid update body, which sends the previously saved DeviceInfo next to the current one
 * plus a device summary, and applies the server's gid back onto the current DeviceInfo. The
 * constructor snapshots device details and the stored update count. buildRequestData serializes
 * them with both DeviceInfo objects. parseResponse returns the current DeviceInfo, or null when a
 * state of 1 or 2 comes without a gid.
 */
package gid.request;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.log2.Logger2;
import app.misc.util.CpuUtils;
import app.misc.util.DisplayUtils;
import app.misc.util.JsonWrapper;
import app.misc.util.NetworkUtils2;
import app.storage2.StorageKey;
import app.utils.SdkUtilsKt;
import analytics.core.protocol.config.SdkConfig;

import org.json.JSONObject;

/**
 * 说明: GID更新请求, 将之前保存的设备信息与当前设备信息一并上传, 结构如下:
 * 字段            数据类型           说明
 * gid             string            设备ID
 * sdk_version     string            SDK版本
 * old_info        object            之前保存的设备信息(之前没有gid时为空对象)
 * imei           string            手机IMEI
 * iccid          string            手机的sim卡id
 * android_id     string            手机的android id
 * mac_addr       string            手机的mac地址
 * advertising_id string            广告标识符
 * g_uuid         string
 * vaid           string
 * oaid           string
 * aaid           string
 * model          string            设备型号
 * current_info    object            当前设备信息, 字段同old_info
 * device_info     object            设备其他信息
 * device_model    string            设备型号简称
 * brand           string            设备品牌
 * os_type         string(Android)   系统类型
 * os_version      string            系统版本号
 * carrier         string            运营商信息
 * network         string            网络连接方式
 * cpu_processor   string            CPU信息
 * cpu_abis        string            CPU指令集
 * android_update_count   string
 */
public class GidUpdateRequest extends CryptoRequest {
    public final         DeviceInfo currentInfo;
    public final         DeviceInfo oldInfo;
    /**
     * Captured once at construction; it is an empty object when the SDK config has no Android
     * Context.
     */
    public final         JSONObject deviceInfo;
    /**
     * Stored value as read, with no fallback, so it can be null when nothing was saved;
     * GidExtendRequest uses "0" instead.
     */
    public final         String updateCount;

    public GidUpdateRequest(SdkConfig teemoContext, DeviceInfo currentInfo, DeviceInfo oldInfo) {
        super(teemoContext);
        this.currentInfo = currentInfo;
        this.oldInfo = oldInfo;
        @Nullable Context context = teemoContext.getContext();
        {
            if (context == null) {
                this.deviceInfo = new JSONObject();
            } else {
                this.deviceInfo = new JsonWrapper(new JSONObject())
                    .putString("device_model", DisplayUtils.getDeviceModel(teemoContext))
                    .putString("brand", DisplayUtils.getDeviceBrand(teemoContext))
                    .putString("os_type", "Android")
                    .putString("os_version", DisplayUtils.getOsVersion(teemoContext))
                    .putString("carrier", NetworkUtils2.getCarrierName(context, null, teemoContext))
                    .putString("network", NetworkUtils2.getConnectionType(context, null, teemoContext))
                    .putString("cpu_processor", CpuUtils.getCpuModel(context, teemoContext))
                    .putString("cpu_abis", CpuUtils.getSupportedAbis(teemoContext))
                    .getJson();
            }
            this.updateCount = teemoContext.getCollectorSettings().getStoredString(StorageKey.ANDROID_UPDATE_COUNT);
        }
    }

    @Override
    @Nullable
    public Object parseResponse(@Nullable String json, short state) {
        // The returned object is currentInfo itself, after applyResult has been called on it.
        DeviceInfo result = currentInfo;
        {
            switch (state) {
                case 1:
                case 2:
                    // States 1 and 2 need a non-empty gid in the body. A null body or a missing
                    // gid both make the method return null.
                    if (json != null) {
                        String gid = ((JsonWrapper) SdkUtilsKt.parseJsonObject(json))
                            .getString("gid", null);
                        if (!TextUtils.isEmpty(gid)) {
                            result.applyResult(gid, state);
                            break;
                        } else {
                            Logger2.e("GidNetWrapper", "ParseResponseData get gid from json error.");
                        }
                    }
                    result = null;
                    break;
                default:
                    // Any other state still calls applyResult with a null gid and returns
                    // currentInfo, so only an unusable success body yields null.
                    result.applyResult(null, state);
                    break;
            }
        }
        return result;
    }

    @Nullable
    @Override
    public String buildRequestData() {
        DeviceInfo nowInfo = currentInfo;
        DeviceInfo cachedInfo = oldInfo;
        JSONObject oldInfoJson;
        // Both oldInfo and currentInfo are read without null checks, so callers must pass non-null
        // objects.
        String gid = cachedInfo.gid;
        {
            // old_info is left empty when the saved info has no gid, while the top-level gid field
            // still sends that empty or null value.
            if (TextUtils.isEmpty(gid)) {
                oldInfoJson = new JSONObject();
            } else {
                oldInfoJson = new JsonWrapper(new JSONObject())
                    .putString("imei", cachedInfo.imei)
                    .putString("iccid", cachedInfo.iccid)
                    .putString("android_id", cachedInfo.androidId)
                    .putString("mac_addr", cachedInfo.macAddr)
                    .putString("advertising_id", cachedInfo.advertisingId)
                    .putString("g_uuid", cachedInfo.guuid)
                    .putString("vaid", cachedInfo.vaid)
                    .putString("oaid", cachedInfo.oaid)
                    .putString("aaid", cachedInfo.aaid)
                    .putString("model", cachedInfo.model)
                    .getJson();
            }
        }

        // current_info always carries the same ten identifier keys as a filled old_info.
        final JSONObject currentInfoJson = new JsonWrapper(new JSONObject())
            .putString("imei", nowInfo.imei)
            .putString("iccid", nowInfo.iccid)
            .putString("android_id", nowInfo.androidId)
            .putString("mac_addr", nowInfo.macAddr)
            .putString("advertising_id", nowInfo.advertisingId)
            .putString("g_uuid", nowInfo.guuid)
            .putString("vaid", nowInfo.vaid)
            .putString("oaid", nowInfo.oaid)
            .putString("aaid", nowInfo.aaid)
            .putString("model", nowInfo.model)
            .getJson();

        // The top-level layout matches GidExtendRequest's body, except that android_update_count
        // may be null here.
        return new JsonWrapper(new JSONObject())
            .putString("gid", gid)
            .putString("sdk_version", "7.2.6")
            .putJson("old_info", oldInfoJson)
            .putJson("current_info", currentInfoJson)
            .putJson("device_info", this.deviceInfo)
            .putString("android_update_count", this.updateCount)
            .getJson()
            .toString();
    }
}
