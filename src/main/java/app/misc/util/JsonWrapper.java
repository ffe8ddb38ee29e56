/*
 * Wraps a JSONObject so that every read, write and toString call locks on that same object, which
 * lets several threads share it. Getters return the caller's default when a key is absent or
 * cannot be converted. Put methods log a JSONException instead of throwing it, and return the
 * wrapper either way.
 */
package app.misc.util;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对 JSONObject 提供线程安全的读写方法
 */
public class JsonWrapper implements JsonData {
    public final JSONObject json;

    public JsonWrapper(@NonNull JSONObject json) {
        this.json = json;
    }

    /**
     * The lock is released on return. Code that uses the returned object directly must synchronize
     * on it to coordinate with this wrapper.
     */
    public JSONObject getJson() {
        synchronized (json) {
            return json;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        synchronized (json) {
            return json.optBoolean(key, defaultValue);
        }
    }

    public int getInt(String key, int defaultValue) {
        synchronized (json) {
            return json.optInt(key, defaultValue);
        }
    }

    public long getLong(String key, long defaultValue) {
        synchronized (json) {
            return json.optLong(key, defaultValue);
        }
    }

    public String getString(String key, String defaultValue) {
        synchronized (json) {
            return json.optString(key, defaultValue);
        }
    }

    /**
     * The return type is JsonData, which declares no methods, so chaining another put needs a cast
     * back to JsonWrapper.
     */
    public JsonData putInt(String key, int value) {
        try {
            synchronized (json) {
                json.put(key, value);
            }
        } catch (JSONException e) {
            // A rejected put leaves the object unchanged and passes key and value to
            // JsonHelper.logJsonError; the wrapper is returned either way.
            lib.shared.common.core.json.JsonHelper.logJsonError(key, value);
        }
        return this;
    }

    public JsonData putLong(String key, long value) {
        try {
            synchronized (json) {
                json.put(key, value);
            }
        } catch (JSONException e) {
            lib.shared.common.core.json.JsonHelper.logJsonError(key, value);
        }
        return this;
    }

    public JsonData putString(String key, String value) {
        try {
            // A null value becomes an empty string, so the key is kept rather than removed, which
            // is what JSONObject.put does for a null value.
            if (value == null) {
                value = "";
            }
            synchronized (json) {
                json.put(key, value);
            }
        } catch (JSONException e) {
            lib.shared.common.core.json.JsonHelper.logJsonError(key, value);
        }
        return this;
    }

    public JsonData putJson(String key, JSONObject value) {
        try {
            synchronized (json) {
                // Unlike putString, a null value here is passed through unchanged.
                json.put(key, value);
            }
        } catch (JSONException e) {
            lib.shared.common.core.json.JsonHelper.logJsonError(key, value);
        }
        return this;
    }

    public JsonData putBoolean(String key, boolean value) {
        try {
            synchronized (json) {
                json.put(key, value);
            }
        } catch (JSONException e) {
            lib.shared.common.core.json.JsonHelper.logJsonError(key, value);
        }
        return this;
    }


    @Override
    public String toString() {
        synchronized (json) {
            return json.toString();
        }
    }
}
