/*
 * Hooks gid preparation into a result callback and the app lifecycle. onResult registers the
 * shared tracker under "TeemoGid" in GidStatics. In debug mode it also initializes GidManager,
 * applies the switcher's config and requests a refresh. onStart initializes GidManager on every
 * start but prepares the gid only on the first one.
 */
package analytics.event;

import app.activity.ConfigProvider;
import analytics.core.protocol.api.EventTracker;
import app.observer.LifecycleListener;
import app.observer.StringResultCallback;
import app.observer.TimedValue;
import gid.request.GidManager;
import gid.request.GidStatics;
import c.v.g.d.t.callback.Listener;
import app.context.TeemoContext;
import analytics.log.ErrorReporter;

public class GidTrigger implements StringResultCallback, LifecycleListener {
    public static final EventTracker gidSource = new app.settings.params.EventTracker();
    /**
     * Cleared on the first onStart whether or not debug mode is on, so prepareGid is attempted at
     * most once per instance.
     */
    public boolean firstStart = true;

    @Override
    public void onResult(TimedValue<String> value) {
        if (!((ErrorReporter.Reporter) null)
                .checkContextAvailable("GidTrigger", "onProcessStart")) {
            return;
        }
        final EventTracker source = gidSource;
        // Locking on GidStatics.class serializes this put with any other code that synchronizes on
        // that class.
        synchronized (GidStatics.class) {
            GidStatics.gidCallbacks.put("TeemoGid", source);
        }
        final TeemoContext t = TeemoContext.getInstance();
        if (t != null && t.debugMode) {
            GidManager manager = GidManager.INSTANCE;
            manager.init(t);
            Listener listener = t.switcherStore;
            if (listener != null) {
                GidManager.applyConfig(((ConfigProvider) listener).getParams());
            }
            manager.refresh(t.appContext, t, false, false, 0L, true);
        }
    }

    @Override
    public void onStart() {
        GidManager.INSTANCE.init(TeemoContext.getInstance());
        if (firstStart) {
            firstStart = false;
            TeemoContext t = TeemoContext.getInstance();
            if (t != null && t.debugMode) {
                GidManager.prepareGid(t);
            }
        }
    }

    @Override
    public void onStop() {

    }
}
