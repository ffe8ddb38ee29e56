/*
 * Builds the plain gid lookup request from the cached gid, the Android id and the app key, and
 * returns the reply as a JSON string that also carries the response state. All values are gathered
 * in the constructor, and buildRequestData only serializes them.
 */
package gid.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.core.protocol.api.RequestResult;
import analytics.core.protocol.config.SdkConfig;
import app.misc.util.DeviceIdUtils;
import app.misc.util.JsonWrapper;
import app.utils.SdkUtilsKt;

/**
 * 说明: GID请求
 * 字段      数据类型    说明
 * gid       number     设备ID
 * android_id  string    手机的androidId
 * appkey    string     应用Key
 * imei      string     手机IMEI
 */
public class GidLocalRequest extends CryptoRequest {
    /**
     * Stays 0 when the provider returns no id or an id that is not a valid long; for example,
     * "abc" is ignored.
     */
    public long gid;
    public final String imei;
    public final String androidId;

    @Override
    public Object parseResponse(@Nullable final String data, final short state) {
        // A null or empty body is replaced by an empty string before parsing, and the response
        // state is then added to whatever was parsed.
        final JsonWrapper json = (JsonWrapper) SdkUtilsKt.parseJsonObject(
            data == null || TextUtils.isEmpty(data) ? "" : data);
        json.putInt("state", state);
        return json.toString();
    }

    @Override
    public String buildRequestData() {
        final JSONObject json = new JSONObject();
        // Each field is written in its own try block, so a failed put is reported through
        // onJsonPutError and skipped while the remaining fields are still written.
        final long gid = this.gid;
        try {
            synchronized (json) {
                json.put("gid", gid);
            }
        } catch (JSONException e) {
            SdkUtilsKt.onJsonPutError("gid", gid);
        }
        String androidId = this.androidId;
        if (androidId == null) {
            androidId = "";
        }
        try {
            synchronized (json) {
                json.put("android_id", androidId);
            }
        } catch (JSONException e) {
            SdkUtilsKt.onJsonPutError("android_id", androidId);
        }
        // appKey is inherited from CryptoRequest and, like the other strings, is sent as empty
        // when null.
        String appKey = this.appKey;
        if (appKey == null) {
            appKey = "";
        }
        try {
            synchronized (json) {
                json.put("appkey", appKey);
            }
        } catch (JSONException e) {
            SdkUtilsKt.onJsonPutError("appkey", appKey);
        }
        String imei = this.imei;
        if (imei == null) {
            imei = "";
        }
        try {
            synchronized (json) {
                json.put("imei", imei);
            }
        } catch (JSONException e) {
            SdkUtilsKt.onJsonPutError("imei", imei);
        }
        // 读取前与写入使用同一把锁同步
        synchronized (json) {}
        return json.toString();
    }

    public GidLocalRequest(@NonNull final SdkConfig teemoContext) {
        super(teemoContext);
        RequestResult requestResult = teemoContext.getGidProvider().get(teemoContext, false);
        if (requestResult != null && !TextUtils.isEmpty(requestResult.getId())) {
            try {
                gid = Long.parseLong(requestResult.getId());
            } catch (NumberFormatException e) {}
        }
        // imei is always empty here, so the request's imei field is always an empty string.
        imei = "";
        androidId = DeviceIdUtils.getAndroidIdIfAllowed(teemoContext.getContext(), "", teemoContext);
    }
}
