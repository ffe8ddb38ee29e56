package lib.teemo.sdk.core.gid;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.core.protocol.config.SdkConfig;
import gid.request.CryptoRequest;
import gid.request.DeviceInfo;
import gid.request.GidManager;

/**
 * Asks the gid server what it knows of the device's gid (when it was first given and last asked
 * for): the stored gid and the device's ids, sent as every gid request is (CryptoRequest). The
 * answer is the server's JSON, or null when it has no data (a state other than 1 or 2).
 */
public final class GidRelatedInfoRequest extends CryptoRequest<String> {

    private final SdkConfig config;

    public GidRelatedInfoRequest(@NonNull SdkConfig ctx) {
        super(ctx);
        this.config = ctx;
    }

    @Override
    public String buildRequestData() {
        JSONObject body = new DeviceInfo(config).toJson();
        try {
            body.put("gid", GidManager.loadGid(config).getId());
        } catch (JSONException ignore) {
        }
        return body.toString();
    }

    @Override
    public String parseResult(@Nullable String responseJsonData, short state) {
        return responseJsonData;
    }
}
