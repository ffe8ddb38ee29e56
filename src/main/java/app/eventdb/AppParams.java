/*
 * Builds the JSON string of app-wide parameters attached to reported data. It starts from the data
 * provider's base JSON and adds the library version, the global params held in paramsJson, the
 * cached trace JSON, a foreground flag and a variant id that is read lazily from string resources.
 * All of its state is static and is set in the static initializer. As a lifecycle listener,
 * onStart and onStop flip isBackground, and every later build reads that flag.
 */
package app.eventdb;

import static androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.utils.SdkUtilsKt;
import analytics.core.data.DataProvider;
import app.observer.LifecycleListener;
import app.misc.util.JsonData;
import app.misc.util.JsonWrapper;
import app.context.TeemoContext;
import app.trace.TraceCache;
import app.trace.TraceInfo;

import com.renvozo.library.analytics.sdk.R;

import java.util.LinkedHashMap;

import org.json.JSONObject;

@RestrictTo(LIBRARY_GROUP)
public final class AppParams implements LifecycleListener {

    public static final AppParams INSTANCE = new AppParams();

    /**
     * Writes into the shared paramsJson object; buildParamsJson reads only its global_params key,
     * so values stored under any other name are not sent by that method.
     */
    public static final void putParam(String name, String value) {
        ((JsonWrapper) paramsJson).putString(name, value);
    }

    public static final String buildParamsJson() {
        JSONObject json = DataProvider.getBaseJson();
        JsonWrapper json2 = new JsonWrapper(json);

        json2.putString("sdk_version", "7.2.6");
        // null is the fallback used when putParam has never stored a global_params entry.
        json2.putString("app_global_params", ((JsonWrapper) paramsJson).getString("global_params", null));

        // static read of the trace cache
        LinkedHashMap<String, TraceInfo> traces = TraceCache.traces;
        String json3;
        // The counter bump and the read of TraceCache.json happen under the TraceCache class lock,
        // so they form one step for any other code locking on that class.
        synchronized (TraceCache.class) {
            ++TraceCache.decrementStep;

            json3 = TraceCache.json;
        }
        json2.putString("trace_info", json3);

        // 0 while the app is in the foreground and 1 otherwise; it stays 1 until the first
        // onStart.
        json2.putInt("is_background", isBackground);

        String variantId = AppParams.variantId;
        // Resources are consulted only while the id is still empty and variantRemaining has not
        // dropped below zero; a non-empty id is cached in the static field and reused by later
        // calls without another lookup.
        if (variantId.length() == 0 && AppParams.variantRemaining >= 0) {
            final TeemoContext tc = TeemoContext.getInstance();
            Context c = tc.appContext;
            if (c != null) {
                // An attempt is used up only when the app context exists, so calls made before it
                // is set cost nothing.
                --AppParams.variantRemaining;
                variantId = c.getString(R.string.meitu_ci_variant_id);
                AppParams.variantId = variantId;
            }
        }
        json2.putString("variant_id", variantId);

        return json2.toString();
    }

    public static final JsonData paramsJson;

    public static int isBackground;

    @NonNull
    public static String variantId;

    /**
     * Remaining attempts to load {@link #variantId} from resources.
     */
    public static int variantRemaining;

    @Override
    public void onStart() {
        isBackground = 0;
    }

    @Override
    public void onStop() {
        isBackground = 1;
    }

    static {
        paramsJson = SdkUtilsKt.parseJsonObject("");
        // Reports background until onStart first runs.
        isBackground = 1;
        AppParams.variantId = "";
        variantRemaining = 2;
    }
}
