/*
 * Sends a single typed event with optional extra fields and reports back only the response state.
 * The extra JSON becomes the event object, with "type" and the current time added.
 */
package gid.request;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.analytics.gid.GidBaseResult;
import com.renvozo.library.analytics.gid.GidExtendResult;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.core.protocol.config.SdkConfig;
import app.misc.util.JsonData;
import app.misc.util.JsonWrapper;
import app.utils.SdkUtilsKt;
import app.log2.Logger2;

public class EventRequest extends BaseGidRequest {

    public final String eventType;
    public final JSONObject extraJson;

    public EventRequest(@NonNull SdkConfig ctx, String eventType, JSONObject extra) {
        super(ctx);
        this.eventType = eventType;
        this.extraJson = extra;
    }


    @Override
    public JSONArray buildRequestArray() {
        JSONArray array = new JSONArray();

        // An empty event type sends an empty request array.
        if (!TextUtils.isEmpty(eventType)) {

            JsonData jsonData;
            if (extraJson != null) {
                // The cast below requires parseJsonObject to return a JsonWrapper.
                jsonData = SdkUtilsKt.parseJsonObject(extraJson.toString());
            } else {
                jsonData = new JsonWrapper(new JSONObject());
            }

            ((JsonWrapper) jsonData)
                .putString("type", eventType)
                .putLong("time", System.currentTimeMillis());

            array.put(((JsonWrapper) jsonData).getJson());
        }
        return array;
    }

    /**
     * The response body is only logged; the result carries just the state.
     */
    @Override
    public Object parseResult(@Nullable String responseJsonData, short state) {
        if (Logger2.level <= Log.DEBUG) {
            Logger2.debug(logTag, "" + responseJsonData);
        }

        GidBaseResult result = new GidExtendResult();
        result.setState(state);
        return result;
    }

}
