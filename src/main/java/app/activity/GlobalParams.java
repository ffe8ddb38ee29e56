/*
 * Holds a process-wide map of global parameters that refresh replaces wholesale with a map loaded
 * from EventStore. refresh gives up, after logging, when either the context singleton or its app
 * context is null, and then the previous map stays in place.
 */
package app.activity;

import android.content.Context;

import app.misc.util.GsonHelper;
import app.context.TeemoContext;
import app.eventdb.EventStore;
import analytics.log.TeemoLog;

import java.util.HashMap;
import java.util.Map;

public final class GlobalParams {

    public static final GlobalParams INSTANCE = new GlobalParams();

    /**
     * Starts empty and is replaced, never mutated here, so readers see either the old map or the
     * new one.
     */
    public static Map<String, String> params = new HashMap<>(0);

    /**
     * 刷新参数信息
     */
    public final void refresh() {
        TeemoContext teemoContext = TeemoContext.getInstance();
        if(teemoContext == null) {
            TeemoLog.error("EventProviderObserver",
                    "fatal error, tcontext is " + teemoContext + " when r abo");
            return;
        }
        Context context = teemoContext.appContext;
        if(context == null) {
            TeemoLog.error("EventProviderObserver" ,
                    "fatal error, context is " + context + " when r abo");
            return;
        }

        // The load runs while holding the class lock, so two concurrent refreshes load and assign
        // one after the other.
        synchronized (GlobalParams.class) {
            params = EventStore.loadGlobalParams(teemoContext, context, false);
        }

        // The map is serialized to JSON only when the log level is below 4, so that cost is
        // skipped otherwise.
        if(TeemoLog.level  < 4) {
            TeemoLog.debug("EventProviderObserver", GsonHelper.toJson(params));
        }
    }
}
