/*
 * Builds the JSON body shared by the device-id requests: the stored gid, the earlier and current
 * device identifiers, descriptive device fields, and a subclass-supplied "request" array. All
 * inputs are read once in the constructor, so the body reflects the device state when the request
 * was created. buildRequestData fills the hook that CryptoRequest.encodeRequest encrypts.
 */
package gid.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import analytics.core.protocol.config.SdkConfig;
import app.log2.Logger2;
import app.misc.util.AppUtils2;
import app.misc.util.DisplayUtils;
import app.misc.util.JsonWrapper;

public abstract class BaseGidRequest<Result> extends CryptoRequest<Result> {

    /**
     * Previously stored device info; its gid decides whether old_info is filled in.
     */
    public final DeviceInfo oldDeviceInfo;
    public final DeviceInfo currentDeviceInfo;
    public final boolean isFirstLaunch;

    // Bi
    public final String deviceModel;
    public final String osVersion;
    public final String screenResolution;
    public final String language;

    /**
     * Device values are captured here and not refreshed, so buildRequestData repeats them on every
     * call.
     */
    public BaseGidRequest(@NonNull SdkConfig ctx) {
        super(ctx);
        oldDeviceInfo = ImSessionHolder.loadOldDeviceInfo(ctx);
        currentDeviceInfo = new DeviceInfo(ctx);
        isFirstLaunch = ImSessionHolder.isFirstLaunch(ctx);

        deviceModel = currentDeviceInfo.model;
        osVersion = DisplayUtils.getOsVersion(ctx);
        screenResolution = DisplayUtils.getResolution(ctx.getContext(), ctx);
        language = AppUtils2.getLocaleTag();
    }

    @Override
    public String buildRequestData() {
        final String gid = oldDeviceInfo.gid;

        // oldInfo
        JSONObject oldInfo;
        // old_info carries identifiers only when a stored gid exists; otherwise it is sent as an
        // empty object.
        if (!TextUtils.isEmpty(gid)) {
            oldInfo = new JsonWrapper(new JSONObject())
                .putString("imei", oldDeviceInfo.imei)
                .putString("iccid", oldDeviceInfo.iccid)
                .putString("android_id", oldDeviceInfo.androidId)
                .putString("mac_addr", oldDeviceInfo.macAddr)
                .putString("advertising_id", oldDeviceInfo.advertisingId)
                .putString("g_uuid", oldDeviceInfo.gUuid)
                .putString("vaid", oldDeviceInfo.vaid)
                .putString("oaid", oldDeviceInfo.oaid)
                .putString("aaid", oldDeviceInfo.aaid)
                .putString("model", oldDeviceInfo.model)
                .getJson();
        } else {
            oldInfo = new JSONObject();
        }

        // currentInfo
        JSONObject currentInfo = new JsonWrapper(new JSONObject())
            .putString("imei", currentDeviceInfo.imei)
            .putString("iccid", currentDeviceInfo.iccid)
            .putString("android_id", currentDeviceInfo.androidId)
            .putString("mac_addr", currentDeviceInfo.macAddr)
            .putString("advertising_id", currentDeviceInfo.advertisingId)
            .putString("g_uuid", currentDeviceInfo.gUuid)
            .putString("vaid", currentDeviceInfo.vaid)
            .putString("oaid", currentDeviceInfo.oaid)
            .putString("aaid", currentDeviceInfo.aaid)
            .putString("model", currentDeviceInfo.model)
            .getJson();

        // BI
        JSONObject biInfo = new JsonWrapper(new JSONObject())
            .putBoolean("first", isFirstLaunch)
            .putString("model", deviceModel)
            .putString("systemVersion", osVersion)
            .putString("resolution", screenResolution)
            .putString("language", language)
            .getJson();

        // build req data
        JSONObject jsonObject = new JSONObject();
        try {
            // With Android's JSONObject a null gid removes the key, so a missing gid omits "gid",
            // while an empty string is sent as "".
            jsonObject.put("gid", gid);
            jsonObject.put("old_info", oldInfo);
            jsonObject.put("current_info", currentInfo);
            jsonObject.put("bi", biInfo);
            jsonObject.put("request", buildRequestArray());
        } catch (JSONException e) {
            // Keys put before the exception stay, so a partly built object is still returned and
            // encrypted.
            Logger2.errorFormatted(logTag, "build req fail", e);
        }

        return jsonObject.toString();
    }

    /**
     * Supplies the "request" array: one event for EventRequest, one object per type for
     * TypedRequest.
     */
    public abstract JSONArray buildRequestArray();
}
