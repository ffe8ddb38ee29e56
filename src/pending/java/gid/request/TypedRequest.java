/*
 * Requests several typed entries at once and returns the full response parsed into a
 * GidExtendResult. Each non-empty type becomes a {"type": ...} element of the request array.
 */
package gid.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.analytics.gid.GidExtendResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import analytics.core.protocol.config.SdkConfig;
import app.log2.Logger2;
import app.misc.util.GsonHelper;
import app.utils.SdkUtilsKt;

public class TypedRequest extends BaseGidRequest {

    public final String[] types;

    public TypedRequest(@NonNull SdkConfig ctx, String... types) {
        super(ctx);
        this.types = types;
    }

    @Override
    public JSONArray buildRequestArray() {
        JSONArray array = new JSONArray();
        for (final String type : types) {
            // Null or empty types are skipped, so the array can be shorter than types or empty.
            if (!TextUtils.isEmpty(type)) {
                JSONObject jsonObject = new JSONObject();
                String value = type == null ? "" : type;
                try {
                    synchronized (jsonObject) {
                        jsonObject.put("type", value);
                    }
                } catch (JSONException e) {
                    // On a put failure the error is reported and an empty object is still added.
                    SdkUtilsKt.reportJsonPutError("type", value);
                }
                array.put(jsonObject);
            }
        }
        return array;
    }

    @Override
    public Object parseResult(@Nullable String responseJsonData, short state) {
        Logger2.debug(logTag, "origin response="+responseJsonData);

        GidExtendResult result = null;
        // The text is null for states other than 1 and 2, so no parsing is attempted.
        if (responseJsonData != null) {
            result = GsonHelper.fromJson(responseJsonData, GidExtendResult.class);
        }
        // A null text or a null Gson result falls back to an empty result, so a non-null result is
        // returned.
        if (result == null) {
            result = new GidExtendResult();
        }
        result.setState(state);
        return result;
    }

}
