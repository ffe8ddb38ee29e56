/*
 * Immutable record of one event, built through EventInfoBuilder. The builder either takes params
 * as ready text or collects key/value pairs into a JSON object with addParam and serializes that
 * object in build. Data is a separate mutable holder that keeps its params in a map.
 */
package sdk.identifier;

import android.text.TextUtils;

import app.misc.util.JsonData;
import app.misc.util.JsonWrapper;

import app.outline.StringFormatter;

import org.json.JSONObject;

public class EventInfo {
    public final String eventId;
    public final int eventType;
    public final int eventSource;
    public final long time;
    public final long duration;
    public final long usingTime;
    public final long usingDuration;
    /**
     * Serialized params text, or null when none were given.
     */
    public final String params;

    public static final class EventInfoBuilder {
        public String eventId;
        public int eventType;
        public int eventSource;
        public long time;
        public long duration;
        public long usingTime;
        public long usingDuration;
        public String params;
        /**
         * Despite its name, holds the pairs collected by addParam; it is created on the first
         * addParam call.
         */
        public JsonData deviceInfo;

        public EventInfoBuilder addParam(String key, String value) {
            if (this.deviceInfo == null) {
                this.deviceInfo = new JsonWrapper(new JSONObject());
            }
            ((JsonWrapper) this.deviceInfo).putString(key, value);
            return this;
        }

        public EventInfo build() {
            // Explicit params win, and the collected pairs are serialized only when params is null
            // or empty. For example, addParam("a", "1") with no params set gives {"a":"1"}.
            if (TextUtils.isEmpty(this.params) && this.deviceInfo != null) {
                this.params = ((JsonWrapper) this.deviceInfo).getJson().toString();
            }
            return new EventInfo(this.eventId, this.eventType, this.eventSource, this.time, this.duration, this.usingTime, this.usingDuration, this.params, null);
        }
    }

    /** The fields of an event being built (app.event.EventBuilder). */
    public static final class Data {
        public String eventId;
        public int type;
        public int source;
        public long time;
        public long duration;
        /**
         * A HashMap, so a repeated key keeps only its last value and insertion order is lost.
         */
        public final java.util.Map<String, String> params = new java.util.HashMap<>();

        public void putParam(String key, String value) {
            params.put(key, value);
        }
    }

    /**
     * The deviceInfo argument is accepted but not stored, which is why the builder passes null.
     */
    public EventInfo(String eventId, int eventType, int eventSource, long time, long duration, long usingTime, long usingDuration, String params, String deviceInfo) {
        this.eventId = eventId;
        this.eventType = eventType;
        this.eventSource = eventSource;
        this.time = time;
        this.duration = duration;
        this.usingTime = usingTime;
        this.usingDuration = usingDuration;
        this.params = params;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order, comma separated, inside EventInfo [ ... ].
        StringBuilder sb = new StringBuilder();
        sb.append("EventInfo [");
        sb.append("eventId=");
        StringFormatter.appendThreeStrings(sb, this.eventId, ", ", "eventType=");
        sb.append(this.eventType);
        sb.append(", ");
        sb.append("eventSource=");
        sb.append(this.eventSource);
        sb.append(", ");
        sb.append("time=");
        sb.append(this.time);
        sb.append(", ");
        sb.append("duration=");
        sb.append(this.duration);
        sb.append(", ");
        sb.append("usingTime=");
        sb.append(this.usingTime);
        sb.append(", ");
        sb.append("usingDuration=");
        sb.append(this.usingDuration);
        sb.append(", ");
        sb.append("params=");
        StringFormatter.appendFourStrings(sb, this.params, ", ", "deviceInfo=", null);
        sb.append(']');
        return sb.toString();
    }
}
