/*
 * Turns subscription events into statistics. It builds a map of string parameters, passes it to
 * every registered callback, and then hands it to the analytics facade with source 1018. logEvent
 * works like a call with default arguments: defaultMask bits replace arguments with -1 or empty
 * values, which createParamsMap then leaves out. report adds code, time, duration and data fields
 * from an EventData and dispatches with event type 3. While SubConfig.appContext is null, events
 * are only logged and reach neither callbacks nor analytics.
 */
package sub.log;

import android.content.Intent;

import analytics.core.AnalyticsFacade;
import analytics.params.ParamEvent;
import sub.config.SubConfig;
import app.membership.data.EventData;

import com.renvozo.library.mtsub.MTSub;

import kotlin.collections.CollectionsKt;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public final class StatisTracker {
    private static final String BROADCAST_ACTION_EVENT_POST = "com.renvozo.library.analytics.ACTION_EVENT_POST";
    private static final String KEY_EVENT_SOURCE = "KEY_LOG_EVENT_SOURCE";
    private static final String KEY_EVENT_TYPE = "KEY_LOG_EVENT_TYPE";
    private static final String KEY_EVENT_ID = "KEY_LOG_EVENT_ID";
    private static final String KEY_EVENT_PARAMS = "KEY_LOG_EVENT_PARAMS";

    private static final String PARAM_EVENT_CODE = "code";
    private static final String PARAM_ERROR_CODE = "error_code";
    private static final String PARAM_EVENT_TIME = "time";
    private static final String PARAM_DURATION_TIME = "duration_time";
    private static final String PARAM_MESSAGE = "message";
    private static final String PARAM_DATA = "sub_data";

    /**
     * Example: defaultMask 0x202 sets touchType to -1 (bit 0x2) and product_id to "" (bit 0x200),
     * so neither touch_type nor product_id appears in the map. The event always goes out with type
     * 1.
     */
    public static void logEvent(StatisTracker tracker, String eventId, int touchType, String material_id, String model_id, int location, String function_id, int subPeriod, int productType, int source, String product_id, String activity_id, Map<String, String> customParams, int defaultMask) {
        // Each set bit in defaultMask selects the default value of one argument
        if ((defaultMask & 0x2) != 0) {
            touchType = -1;
        }
        // Each string argument becomes "" when its bit is set, otherwise the passed value is kept
        material_id = (defaultMask & 0x4) != 0 ? "" : material_id;
        model_id = (defaultMask & 0x8) != 0 ? "" : model_id;
        if ((defaultMask & 0x10) != 0) {
            location = -1;
        }
        function_id = (defaultMask & 0x20) != 0 ? "" : function_id;
        if ((defaultMask & 0x40) != 0) {
            subPeriod = -1;
        }
        if ((defaultMask & 0x80) != 0) {
            productType = -1;
        }
        if ((defaultMask & 0x100) != 0) {
            source = -1;
        }
        product_id = (defaultMask & 0x200) != 0 ? "" : product_id;
        activity_id = (defaultMask & 0x400) != 0 ? "" : activity_id;
        if ((defaultMask & 0x800) != 0) {
            // Unless bit 0x800 is set, customParams must be non-null, because createParamsMap
            // reads its size and contents.
            customParams = kotlin.collections.MapsKt.emptyMap();
        }
        tracker.dispatchEvent(eventId, 1, createParamsMap(touchType, material_id, model_id, location, function_id, subPeriod, productType, source, product_id, activity_id, customParams));
    }

    public static final StatisTracker INSTANCE = new StatisTracker();

    /**
     * A shared set of event callbacks. Iteration follows insertion order, so callbacks are
     * notified in the order they were added, and adding the same callback again has no effect.
     */
    public static LinkedHashSet<MTSub.EventCallback> listeners = new LinkedHashSet<>();

    private static HashMap<String, String> createParamsMap(int touchType, String material_id, String model_id, int location, String function_id, int subPeriod, int productType, int source, String product_id, String activity_id, Map<String, String> customParams) {


        // The map is sized for the custom entries plus room for the built-in keys.
        HashMap<String, String> params = new HashMap<>(customParams.size() + 16);

        if (touchType != -1) {
            params.put("touch_type", String.valueOf(touchType));
        }

        if (location != -1) {
            params.put("location", String.valueOf(location));
        }

        // sub_period is the one built-in key that is always present: -1 becomes an empty string
        // instead of removing the key.
        if (subPeriod != -1) {
            params.put("sub_period", String.valueOf(subPeriod));
        } else {
            params.put("sub_period", "");
        }

        if (productType != -1) {
            params.put("product_type", String.valueOf(productType));
        }

        if (source != -1) {
            params.put("source", String.valueOf(source));
        }

        // String fields are added only when non-empty, and length() is called on each, so none of
        // them may be null.
        if (material_id.length() > 0) {
            params.put("material_id", material_id);
        }

        if (model_id.length() > 0) {
            params.put("model_id", model_id);
        }

        if (function_id.length() > 0) {
            params.put("function_id", function_id);
        }

        if (product_id.length() > 0) {
            params.put("product_id", product_id);
        }

        if (activity_id.length() > 0) {
            // The activity id is stored under the key "activity".
            params.put("activity", activity_id);
        }

        if (!customParams.isEmpty()) {
            // Custom entries go in last, so they overwrite a built-in key with the same name. For
            // example, a custom "source" replaces the value taken from the source argument.
            params.putAll(customParams);
        }


        return params;
    }


    /**
     * Dispatches a statistics event to the listeners and the analytics tracker
     *
     * @param eventId eventID
     */
    public final void dispatchEvent(String eventId, int eventType, HashMap<String, String> params) {
        // This log line comes before the context check, so events dropped for a missing context
        // still appear in the log.
        SubLog.d("Statis", "eventSource = [1018], eventId = [" + eventId + "], eventType = [" + eventType + "], eventParams = [" + params + "]");
        if (SubConfig.appContext == null) {
            SubLog.log(6, "Statis", null, "appContext null, eventId = [" + eventId + "]");
            return;
        }

        //Callback
        for (MTSub.EventCallback listener : listeners) {
            listener.onEvent(eventId, params);
        }

        Intent intent = new Intent(BROADCAST_ACTION_EVENT_POST);
        intent.putExtra(KEY_EVENT_SOURCE, 1018);
        intent.putExtra(KEY_EVENT_TYPE, eventType);
        intent.putExtra(KEY_EVENT_ID, eventId);
        intent.putExtra(KEY_EVENT_PARAMS, params);

        // The size is read after the callbacks run, so it matches the map as it stands now.
        int size = params.size();
        ParamEvent.Param[] paramsArray = new ParamEvent.Param[size];
        int i = 0;
        long duration = 0L;
        String durationText = params.get(PARAM_DURATION_TIME);
        // When present, duration_time must be a decimal long, or Long.parseLong throws
        // NumberFormatException. report sets it from eventData.getTime(), so for example "250"
        // gives a duration of 250.
        if (durationText != null) {
            duration = Long.parseLong(durationText);
        }

        for (Map.Entry<String, String> paramEntry : params.entrySet()) {
            paramsArray[i] = new ParamEvent.Param(paramEntry.getKey(), paramEntry.getValue());
            i++;
        }

        // Arrays.copyOf with the same length passes a copy of the filled parameter array.
        AnalyticsFacade.trackEvent(eventType, 1018, eventId, duration, 0, Arrays.copyOf(paramsArray, size));
    }

    public final void report(EventData eventData) {
        HashMap<String, String> params = eventData.getArgs();
        // These fixed keys are written after the event's own arguments, so they replace any
        // arguments with the same names.
        params.put(PARAM_EVENT_CODE, String.valueOf(eventData.getCode()));
        params.put(PARAM_EVENT_TIME, String.valueOf(System.currentTimeMillis()));
        params.put(PARAM_DURATION_TIME, String.valueOf(eventData.getTime()));
        params.put(PARAM_DATA, eventData.getData());
        // Only events whose code is 1 carry error_code and message.
        if (eventData.getCode() == 1) {
            params.put(PARAM_ERROR_CODE, eventData.getErrorCode());
            params.put(PARAM_MESSAGE, eventData.getMessage());
        }
        dispatchEvent(eventData.getEventId(), 3, params);
    }
}
