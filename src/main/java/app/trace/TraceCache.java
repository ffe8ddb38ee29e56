/*
 * Holds the live trace entries by key and turns them into a JSON array string that other code
 * reads from json. flush subtracts the pending decrementStep from each entry's limit, serializes
 * the entries left positive, removes the rest, then clears the step. generateTraceId hashes the
 * time, random text and, in the foreground, a device id into a lower-case id.
 */
package app.trace;

import androidx.annotation.RestrictTo;

import app.context.TeemoContext;

import app.lifecycle2.ActivityLifecycleProxy;

import analytics.log.TeemoLog;

import app.misc.util.DeviceIdUtils;
import app.misc.util.RandomUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

/*
 * Trace engine cache
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class TraceCache {

    /**
     * Insertion order is kept, so the JSON array lists entries in the order their keys were first
     * added.
     */
    public final static LinkedHashMap<String, TraceInfo> traces;

    static {
        traces = new LinkedHashMap<>(32);
    }

    public static volatile String json = null;

    /**
     * Amount flush subtracts from every entry's limit; reset to 0 after each flush.
     */
    public static volatile int decrementStep = 0;

    public TraceCache() {
        // Blocks instantiation; every member is static.
        throw new UnsupportedOperationException();
    }

    public static String generateTraceId() {
        TeemoContext teemoContext = TeemoContext.getInstance();
        String template = "null";
        String clearText;
        if (null!=teemoContext && null != teemoContext.appContext) {
            // Outside the foreground the literal text null stands in the id instead of a device
            // id.
            String androidId = ActivityLifecycleProxy.isForeground()?DeviceIdUtils.getAndroidIdIfAllowed(teemoContext.appContext, template,teemoContext):"null";
             clearText = String.format(Locale.getDefault(), "%d_%s_%s",
                    System.currentTimeMillis(),
                    androidId,
                    RandomUtils.randomString(16));
        }else {
             // Without a context the id uses 24 random characters in place of a device id and 16
             // characters.
             clearText = String.format(Locale.getDefault(),"%d_%s",
                    System.currentTimeMillis(),
                    RandomUtils.randomString(24));
        }
        return app.utils.SdkUtilsKt.hashToBase64(clearText).toLowerCase(Locale.US);
    }

    public static void flush() {
        final JsonArray jsonArray = new JsonArray();
        final LinkedList<String> reduceNeededKeys = new LinkedList<>();
        for (Map.Entry<String, TraceInfo> entry : traces.entrySet()) {
            TraceInfo traceInfo = entry.getValue();
            JsonObject jsonObject = null;
            boolean valid;
            // The subtraction is written back before the test. Example: limit 3 with step 2 leaves
            // 1 and is kept; a second flush with step 2 leaves -1 and the entry is removed.
            if (null != traceInfo && ((traceInfo.limit -= decrementStep) > 0)) {
                try {
                    jsonObject = new JsonObject();
                    jsonObject.addProperty("trace_id", traceInfo.traceId);
                    jsonObject.addProperty("model_id", traceInfo.modelId);
                    jsonObject.addProperty("from", traceInfo.source);
                    jsonObject.addProperty("info", traceInfo.info);
                } catch (Exception e) {
                    TeemoLog.error("Trace", "error - flush json object" + traceInfo.modelId);
                    jsonObject = null;
                }
                if (null == jsonObject) {
                    // the entry is kept when its JSON could not be built
                    continue;
                }
                valid = true;
            } else {
                valid = false;
                if (null != traceInfo && TeemoLog.level < 4) {
                    TeemoLog.debug("Trace", "trace info delete for overflow :" + traceInfo);
                }
            }
            if (valid) {
                jsonArray.add(jsonObject);
            } else {
                // Removal waits until after the loop, because removing from the map while
                // iterating its entry set would throw ConcurrentModificationException.
                reduceNeededKeys.add(entry.getKey());
            }
        }
        for (String it : reduceNeededKeys) {
            traces.remove(it);
        }
        decrementStep=0;
        // Replaced as a whole on each flush, so readers see either the previous or the new array
        // string.
        json = jsonArray.toString();
        if (TeemoLog.level < 4) {
            TeemoLog.debug("Trace", "trace info new :" + json);
        }
    }


}
