/*
 * Turns local event-post broadcasts into tracker calls. The constructor registers the receiver
 * with LocalBroadcastManager for one action. onReceive then reads the event fields from the intent
 * extras, dropping the whole event on any out-of-range field. It checks the optional parameter map
 * and converts it into a ParamEvent.Param array. It passes everything to
 * AnalyticsFacade.trackEvent and logs it.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import analytics.core.AnalyticsFacade;
import analytics.log.TeemoLog;
import analytics.params.ParamEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.Map;

/**
 * Receives locally broadcast events and forwards them to the event tracker.
 */
public final class EventPostReceiver extends BroadcastReceiver {

    /**
     * Single shared receiver, assigned by BroadcastRegistrar only while it is still null, which
     * keeps one registration alive.
     */
    public static EventPostReceiver instance;

    /**
     * Registration happens as a side effect of construction, so building a second instance would
     * deliver each broadcast twice.
     */
    public EventPostReceiver(Context context, BroadcastRegistrar registrar) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renvozo.library.analytics.ACTION_EVENT_POST");
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
        TeemoLog.debug("TeemoBroadcastReceiver", "Initialization completed!");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.renvozo.library.analytics.ACTION_EVENT_POST".equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            String eventId = extras.getString("KEY_LOG_EVENT_ID", null);
            if (TextUtils.isEmpty(eventId)) {
                return;
            }
            // Missing extras fall back to type 1, source 3, duration 0 and flags 0. Type must be
            // positive, while source and duration may be zero.
            int type = extras.getInt("KEY_LOG_EVENT_TYPE", 1);
            if (type <= 0) {
                return;
            }
            int source = extras.getInt("KEY_LOG_EVENT_SOURCE", 3);
            if (source < 0) {
                return;
            }
            long duration = extras.getLong("KEY_LOG_EVENT_DURATION", 0);
            if (duration < 0) {
                return;
            }
            int flags = extras.getInt("KEY_EVENT_FLAGS", 0);
            Map<String, Object> eventParams = null;
            // The map is kept only if every key is a String and every value is a String or
            // String[]. One bad entry, or any exception while checking, sets it to null, and the
            // event is still tracked without parameters.
            Serializable serializable = extras.getSerializable("KEY_LOG_EVENT_PARAMS");
            try {
                if (serializable != null && serializable instanceof Map) {
                    eventParams = (Map<String, Object>) serializable;
                    for (Map.Entry<String, Object> entry : eventParams.entrySet()) {
                        Object object = entry.getKey();
                        Object value = entry.getValue();
                        boolean valid = String.class.isInstance(object) &&
                                (String.class.isInstance(value) || String[].class.isInstance(value));
                        if (!valid) {
                            eventParams = null;
                            break;
                        }
                    }
                }
            } catch (Exception exception) {
                TeemoLog.error("TeemoBroadcastReceiver", exception + "");
                eventParams = null;
            }
            ParamEvent.Param[] params = null;
            // Every entry passed the check above, so each one fills a slot and the array ends up
            // full. For example, {"a":"1","b":["x","y"]} gives two Params, the second holding the
            // array.
            if (eventParams != null) {
                params = new ParamEvent.Param[eventParams.size()];
                int index = 0;
                for (Map.Entry<String, Object> entry : eventParams.entrySet()) {
                    Object value = entry.getValue();
                    if (String.class.isInstance(value)) {
                        params[index++] = new ParamEvent.Param(entry.getKey(), (String) value);
                    } else if (String[].class.isInstance(value)) {
                        params[index++] = new ParamEvent.Param(entry.getKey(), (String[]) value);
                    }
                }
            }
            // The debug log prints the validated map, or null, rather than the converted array.
            AnalyticsFacade.trackEvent(type, source, eventId, duration, flags, params);
            TeemoLog.debugFormat("TeemoBroadcastReceiver", "Receive event:%s T[%s] S[%s] D[%s] F[%s] P:%s",
                    eventId, type, source, duration, flags, eventParams);
        }
    }
}
