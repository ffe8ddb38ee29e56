// Stand-in for the vivo push SDK (not served): the wire form of its messages, values in order in
// a JSON array; reads take them back in the same order.
package com.vivo.push.restructure.request.messages.codec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataStream {

    private final JSONArray values;
    private int next;

    public DataStream() {
        this(new JSONArray());
    }

    public DataStream(JSONArray values) {
        this.values = values;
    }

    public void writeString(String value) {
        values.put(value == null ? JSONObject.NULL : value);
    }

    public void writeInt(int value) {
        values.put(value);
    }

    public void writeLong(long value) {
        values.put(value);
    }

    public String readString() throws JSONException {
        Object value = values.get(next++);
        return value == JSONObject.NULL ? null : (String) value;
    }

    public int readInt() throws JSONException {
        return values.getInt(next++);
    }

    public long readLong() throws JSONException {
        return values.getLong(next++);
    }
}
