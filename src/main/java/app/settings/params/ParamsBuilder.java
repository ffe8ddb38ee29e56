/*
 * Collects event parameters into an EventInfo builder and, on build, adds the global parameters
 * from GlobalParams under "@"-prefixed keys. put, putAll and putValues forward entries to the
 * builder and record their keys in keys. build() checks that set, so a global never overrides a
 * parameter the caller already set under the same "@" key.
 */
package app.settings.params;

import android.content.ContentValues;
import android.text.TextUtils;

import app.activity.GlobalParams;
import app.observer.record.StorageRecord.RecordField;

import sdk.identifier.EventInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ParamsBuilder {
    public final EventInfo.EventInfoBuilder builder = new EventInfo.EventInfoBuilder();
    public final HashSet<String> keys = new HashSet<>(8);

    /**
     * The key is recorded only when both key and value are non-null, yet the pair is forwarded to
     * addParam either way.
     */
    public ParamsBuilder put(String key, String value) {
        if (key != null && value != null) {
            keys.add(key);
        }
        builder.addParam(key, value);
        return this;
    }

    public ParamsBuilder putAll(RecordField[] params) {
        // Null or empty input leaves the builder unchanged; null fields and fields with an empty
        // key or value are skipped.
        if (params == null || params.length == 0) {
            return this;
        }
        for (RecordField field : params) {
            if (field != null) {
                if (!TextUtils.isEmpty(field.key) && !TextUtils.isEmpty(field.value)) {
                    put(field.key, field.value);
                }
            }
        }
        return this;
    }

    /**
     * Each value is turned into text with toString(), and entries whose key or text is null or
     * empty are skipped.
     */
    public ParamsBuilder putValues(ContentValues values) {
        if (values == null || values.size() == 0) {
            return this;
        }
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            String key = entry.getKey();
            Object temp = entry.getValue();
            String value = temp == null ? null : temp.toString();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            if (value != null) {
                keys.add(key);
            }
            builder.addParam(key, value);
        }
        return this;
    }

    public EventInfo build() {
        EventInfo.EventInfoBuilder target = builder;
        Set<String> exist = keys;
        if (exist == null) {
            exist = new HashSet<>(0);
        }
        Map<String, String> globals;
        // Only the read of the map reference happens under the GlobalParams.class lock; the
        // entries are iterated after the lock is released.
        synchronized (GlobalParams.class) {
            globals = GlobalParams.params;
        }
        if (globals != null && !globals.isEmpty()) {
            for (Map.Entry<String, String> entry : globals.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    // global params are added with an "@" prefix unless that key was already set
                    String globalKey = "@" + key;
                    // For example, after put("@uid", "7") with globals {uid=9, os=a}, @uid keeps 7
                    // and only @os=a is added.
                    if (exist.contains(globalKey)) {
                        continue;
                    }
                    target.addParam(globalKey, value);
                }
            }
        }
        // Builds from the shared builder, which now holds the caller's parameters and the added
        // globals.
        return builder.build();
    }
}
