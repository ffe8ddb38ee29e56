/*
 * Reads and writes analytics data through the app's own content provider, whose authority is
 * formatted from the package name and a fixed provider suffix, with paths for events, sessions,
 * global params and event params. putGlobalParam writes straight to the provider when the current
 * process qualifies; otherwise it posts a content-resolver update to the analytics thread.
 * loadGlobalParams copies the provider's memory in debug mode; otherwise it queries a cursor that
 * holds a JSON map. Events become ContentValues in buildContentValues, which derives priority and
 * persistence from the event id, and the new row id is parsed from the URI that insert returns.
 */
package app.eventdb;

import static androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import lib.app.activity.GlobalParamsRefresher;
import app.utils.SdkUtilsKt;
import app.outline.StringFormatter;
import sdk.identifier.EventInfo;
import app.misc.util.AppUtils2;
import app.misc.util.GsonHelper;
import app.misc.util.TypeTokenHolder;
import app.context.TeemoContext;
import analytics.log.TeemoLog;
import analytics.thread.AnalyticsThread;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RestrictTo(LIBRARY_GROUP)
public final class EventStore {
    private static final String TAG = "EventStoreManager";

    /**
     * The four URI helpers share one authority and differ only in the last path segment.
     */
    public static Uri getEventsUri(@NonNull Context context) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" +
                         StringFormatter.format(context.getPackageName(), ".analytics.EventDbProvider") + "/events");
    }

    public static Uri getSessionsUri(@NonNull Context context) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" +
                         StringFormatter.format(context.getPackageName(), ".analytics.EventDbProvider") + "/sessions");
    }

    public static Uri getGlobalParamsUri(@NonNull Context context) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" +
                         StringFormatter.format(context.getPackageName(), ".analytics.EventDbProvider") + "/appglobalparams");
    }

    public static Uri getParamsUri(Context context) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" +
                         StringFormatter.format(context.getPackageName(), ".analytics.EventDbProvider") + "/eventsparams");
    }

    public static void putGlobalParam(@NonNull Context c, String key, String value) {
        // Null or empty keys are dropped before any write.
        if (TextUtils.isEmpty(key)) return;

        final TeemoContext tc = TeemoContext.getInstance();
        if (tc != null) {
            // When the running-process privacy control is allowed, the direct write is tried only
            // in the main process; otherwise isProcessMatch decides. A direct write counts as done
            // only when recordValue returns above -1; any other result, or a missing context
            // instance, falls through to the posted update.
            if (tc.isPrivacyAllowed(PrivacyControl.C_RUNNING_APP_PROCESS)) {
                if (AppUtils2.isMainProcess(c) && EventContentProvider.recordValue(key, value) > -1) {
                    return;
                }
            } else {
                if (AppUtils2.isProcessMatch(c, false, false) && EventContentProvider.recordValue(key, value) > -1) {
                    return;
                }
            }
        }

        // The update runs later on the analytics thread, so this method returns before the value
        // reaches the provider, and errors are only logged.
        AnalyticsThread.INSTANCE.postTask(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentValues values = new ContentValues(1);
                    // A null value is stored as an empty string.
                    values.put(key, value == null ? "" : value);
                    c.getContentResolver().update(EventStore.getParamsUri(c), values, null, null);
                } catch (Exception e) {
                    TeemoLog.error(TAG, e.toString());
                }
            }
        });
    }

    @NonNull
    @WorkerThread
    public static Map<String, String> loadGlobalParams(@NonNull TeemoContext tc, @NonNull Context c,
                                                       boolean persists) {
        // In debug mode the provider's in-memory params are copied under the provider class lock,
        // so the caller gets a snapshot it may change freely; with no provider instance yet, an
        // empty map comes back.
        if (tc.debugMode) {
            EventContentProvider instance = EventContentProvider.instance;
            if (instance == null) {
                return new HashMap<>(0);
            }

            Map<String, String> params = new HashMap<>(8);
            synchronized (EventContentProvider.class) {
                // persists true selects globalParams and false selects appParams; the non-debug
                // path sends the same flag as the query's selection string.
                GlobalParams globalParam = persists ? instance.globalParams : instance.appParams;
                params.putAll(globalParam.storage);
            }
            return params;
        }

        ContentResolver cl = c.getContentResolver();
        Cursor cr = null;
        try {
            Uri uri = EventStore.getGlobalParamsUri(c);
            // The selection is the text "true" or "false", and the JSON map is read from column 0
            // of the first row.
            cr = cl.query(uri, null,
                          String.valueOf(persists), null, null);
            if (cr.moveToFirst()) {
                String json = cr.getString(0);
                if (!TextUtils.isEmpty(json)) {
                    Map<String, String> map = (HashMap<String, String>) GsonHelper.gson.fromJson(json,
                            new TypeTokenHolder().getType());
                    return map;
                }
            } else {
                TeemoLog.warn(TAG, "cursor move to first is failed!");
            }
        } catch (Throwable t) {
            TeemoLog.error(TAG, t.getMessage());
        } finally {
            SdkUtilsKt.closeAll(cr);
        }

        // Returned for an empty cursor, an empty JSON column or any caught error.
        Map<String, String> map = new HashMap<>(0);

        return map;
    }

    /**
     * Runs {@link GlobalParamsRefresher#refresh()} on the analytics thread.
     */
    public static void flushQueue() {
        // Runs the refresh inline when already on the analytics job thread and posts it otherwise,
        // so either way it executes on that thread.
        if (Thread.currentThread() != AnalyticsThread.INSTANCE.jobThread) {
            final GlobalParamsRefresher gp = GlobalParamsRefresher.INSTANCE;
            AnalyticsThread.INSTANCE.postTask(() -> gp.refresh());
        } else {
            GlobalParamsRefresher.INSTANCE.refresh();
        }
    }

    /**
     * @see #insertEvent
     */
    public static int deleteEvents(@NonNull Context c, String selection, String[] selectionArgs) {
        int result = 0;
        ContentResolver contentResolver = c.getContentResolver();
        try {
            result = contentResolver.delete(getEventsUri(c), selection, selectionArgs);
        } catch (Exception e) {
            // A failed delete is reported as 0 rows, the same as a delete that matched nothing.
            TeemoLog.error(TAG, e.toString());
            result = 0;
        }
        return result;
    }

    /**
     * @see #deleteEvents
     */
    public static long insertEvent(@NonNull Context c, EventInfo ei) {
        // Plain events leave out the switch and permission states and carry added type 0.
        return insertEventWithType(c, ei, false, 0);
    }

    public static long insertEventWithType(@NonNull Context c, EventInfo ei, boolean persistent, int addedType) {
        long result = -1;
        ContentResolver contentResolver = c.getContentResolver();
        try {
            final ContentValues cv = buildContentValues(ei, persistent);
            // Put after buildContentValues, so every inserted row carries the added type.
            cv.put("_tm_event_added_type", addedType);
            Uri uri = contentResolver.insert(getEventsUri(c), cv);
            if (uri == null) {
                result = -1;
            } else {
                List<String> pathSegments = uri.getPathSegments();
                // The row id comes from the second path segment; for example, .../events/42 gives
                // 42. A missing or non-numeric segment throws, and the catch turns that into -1.
                String lastPath = pathSegments.get(1);
                if (TextUtils.isEmpty(lastPath)) {
                    result = -1;
                } else {
                    result = Long.parseLong(lastPath);
                }
            }
        } catch (Exception e) {
            TeemoLog.error(TAG, e.toString());
            result = -1;
        }
        return result;
    }

    /**
     * @param persists whether the switch and permission states are added
     */
    public static ContentValues buildContentValues(EventInfo activity, boolean persists) {
        final ContentValues values = new ContentValues();

        // event_id and params are left out of the values when empty.
        putIfNotEmpty(values, "event_id", activity.eventId);
        values.put("event_type", activity.eventType);
        values.put("event_source", activity.eventSource);
        values.put("time", activity.time);
        values.put("duration", activity.duration);
        putIfNotEmpty(values, "params", activity.params);
        putIfNotEmpty(values, "device_info", null);

        int priority = 1;
        // Only app_start and app_end get priority 1, and every other id gets 0. Switching on a
        // null eventId throws NullPointerException, which insertEventWithType catches, returning
        // -1.
        switch (activity.eventId) {
            case "app_start":
            case "app_end":
                priority = 1;
                break;
            default:
                priority = 0;
                break;
        }

        values.put("event_priority", priority);

        boolean persistentEvent;
        // app_start, app_end and log_delete are stored as persistent (1) and all others as 0; this
        // is separate from the persists parameter, which controls only the state columns.
        switch (activity.eventId) {
            case "app_end":
            case "app_start":
            case "log_delete":
                persistentEvent = true;
                break;
            default:
                persistentEvent = false;
                break;
        }
        values.put("event_persistent", persistentEvent ? 1 : 0);

        // Each state string is copied only when persists is true and the static string is
        // non-empty.
        if (persists) {
            if (switchState != null) {
                int length = switchState.length();
                if (length > 0) {
                    putIfNotEmpty(values, "switch_state", switchState);
                }
            }
            if (permissionState != null) {
                if (permissionState.length() > 0) {
                    putIfNotEmpty(values, "permission_state", permissionState);
                }
            }
        }

        // bssid is always stored as a single space
        putIfNotEmpty(values, "bssid", " ");

        return values;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so in both cases the column is left out of the
     * values.
     */
    public static void putIfNotEmpty(ContentValues values, String key, String value) {
        if (TextUtils.isEmpty(value)) return;

        values.put(key, value);
    }

    /**
     * Static and shared by all callers; buildContentValues reads it only when persists is true.
     */
    public static String switchState;
    public static String permissionState;
}
