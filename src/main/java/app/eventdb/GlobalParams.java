/*
 * Holds a bounded, insertion-ordered map of string parameters. When persist is true, it keeps a
 * cached JSON form in json that is rebuilt after any call that changed something.
 * persist(ContentValues) merges values in: it cuts keys and values to 100 characters, removes keys
 * whose value is empty and refuses new keys once the size limit is reached. removeKeys drops keys.
 * toString returns the cached JSON rather than a fresh serialization.
 */
package app.eventdb;

import android.content.ContentValues;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.utils.SdkUtilsKt;
import analytics.log.TeemoLog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class GlobalParams {

    /**
     * Insertion order is kept, and overwriting a key does not move it, so serialize emits keys in
     * the order they were first added.
     */
    public final LinkedHashMap<String, String> storage;

    /**
     * Maximum number of global params can be stored.
     */
    public final int mMaxSize;

    /**
     * Whether {@link #json} is rebuilt after a change.
     */
    public final boolean persist;
    /**
     * Cache the string result of {@link JSONObject#toString()}
     */
    public String json;

    /**
     * @return the count persisted
     */
    public final int persist(@NonNull ContentValues contentValues) {
        int updates = 0;

        boolean append = true;
        int persist;
        for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // The limit is checked before each entry, and append never turns back to true. Once
            // the map is full, existing keys can still be overwritten or removed, but new keys in
            // the rest of the call are skipped even after a removal frees a slot.
            if (storage.size() >= mMaxSize) {
                append = false;
                TeemoLog.warnFormat("AppGlobalParams", "Global params' count exceeded %d, new won't be added",
                                   mMaxSize);
            }

            // A null value in the ContentValues makes toString throw NullPointerException here.
            String stringValue = value.toString();
            if (key.length() > 100) {
                TeemoLog.warnFormat("AppGlobalParams", "Key length exceeded %d", 100);
                // Truncation happens before lookup, so two keys that share their first 100
                // characters map to the same entry.
                key = key.substring(0, 100);
            }
            if (stringValue.length() > 100) {
                TeemoLog.warnFormat("AppGlobalParams", "value length exceeded %d", 100);
                stringValue = stringValue.substring(0, 100);
            }
            // An empty value removes the key and counts as an update even when the key was absent;
            // for example, {"a": ""} with no "a" stored returns 1.
            if (stringValue.length() == 0) {
                storage.remove(key);
                persist = 1;
            } else if (!append && !storage.containsKey(key)) {
                persist = 0;
            } else {
                storage.put(key, stringValue);
                persist = 1;
            }

            if (persist > 0) updates++;
        }

        // The JSON is rebuilt once per call, not once per entry.
        if (updates > 0 && this.persist) {
            this.json = serialize();
        }

        return updates;
    }

    public final int removeKeys(@Nullable String[] keys) {
        // A null or empty array returns 0 without touching json; keys that are not present are not
        // counted.
        if (keys == null || keys.length == 0) return 0;

        int removes = 0;
        for (String key : keys) {
            String removed = storage.remove(key);
            if (removed != null) ++removes;
        }

        if (removes > 0 && this.persist) {
            this.json = serialize();
        }

        return removes;
    }

    /**
     * @return a JSON string of at most {@link #mMaxSize} stored params.
     */
    @NonNull
    public final String serialize() {
        final JSONObject json = new JSONObject();

        // count rises even when a put fails, so at most mMaxSize entries are tried.
        int count = 0;
        for (Map.Entry<String, String> entry : storage.entrySet()) {
            final String key = entry.getKey();
            String value = entry.getValue();
            if (value == null) value = "";
            try {
                synchronized (json) {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                SdkUtilsKt.logJsonPutFailure(key, value);
            }
            count++;
            if (count >= mMaxSize) {
                break;
            }
        }
        // takes the same lock as the puts above before reading
        synchronized (json) {
        }

        return json.toString();
    }

    @NonNull
    @Override
    public String toString() {
        return json;
    }

    /**
     * Starts empty with json set to "{}", which toString returns until a change rebuilds it.
     */
    public GlobalParams(boolean persist, int maxSize) {
        this.storage = new LinkedHashMap<>(10);
        json = "{}";
        this.persist = persist;
        mMaxSize = maxSize;
    }

    /**
     * Defaults to persisting, with room for 10 params.
     */
    public GlobalParams() {
        persist = true;
        mMaxSize = 10;
        this.storage = new LinkedHashMap<>(10);
        json = "{}";
    }
}
