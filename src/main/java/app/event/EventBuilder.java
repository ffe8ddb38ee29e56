package app.event;

import android.content.ContentValues;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.misc.util.JsonWrapper;

import sdk.identifier.EventInfo;

/**
 * Builds an event to store (app.report.launch.AppAnalyzer's app_end): the fields in data, the
 * params listed in paramKeys.
 */
public final class EventBuilder {

    public final EventInfo.Data data = new EventInfo.Data();
    public final List<String> paramKeys = new ArrayList<>();

    /** Adds each of the values as a param. */
    public void addParams(ContentValues values) {
        if (values == null) {
            return;
        }
        for (String key : values.keySet()) {
            paramKeys.add(key);
            data.putParam(key, values.getAsString(key));
        }
    }

    public EventInfo build() {
        JsonWrapper params = new JsonWrapper(new JSONObject());
        for (String key : paramKeys) {
            params.putString(key, data.params.get(key));
        }
        return new EventInfo(data.eventId, data.type, data.source, data.time, data.duration, 0L, 0L,
                params.getJson().toString(), null);
    }
}
