package lib.app.activity;

import android.content.Context;

import androidx.annotation.WorkerThread;

import app.context.TeemoContext;
import app.eventdb.EventStore;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's global event parameters as this process last read them from the event store; read
 * again (on the analytics thread) each time a parameter changed.
 */
public final class GlobalParamsRefresher {
    public static final GlobalParamsRefresher INSTANCE = new GlobalParamsRefresher();

    public volatile Map<String, String> params = new HashMap<>(0);

    private GlobalParamsRefresher() {
    }

    @WorkerThread
    public void refresh() {
        TeemoContext context = TeemoContext.getInstance();
        Context appContext = context != null ? context.appContext : null;
        if (appContext == null) {
            return;
        }
        params = EventStore.loadGlobalParams(context, appContext, true);
    }
}
