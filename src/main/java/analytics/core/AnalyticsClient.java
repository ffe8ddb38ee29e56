package analytics.core;

import android.content.Context;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.core.protocol.api.ExtraInfoProvider;
import analytics.core.protocol.api.RequestExecutor;
import analytics.core.protocol.api.RequestResult;
import analytics.event.ActivityCache;
import analytics.event.ActivityPageInscriber;
import analytics.event.ActivityTaskInscriber;
import analytics.event.EventAgent;
import analytics.log.TeemoLog;
import analytics.params.ParamEvent;
import analytics.thread.AnalyticsThread;
import app.context.ContextProvider;
import app.context.StartupTask;
import app.context.TeemoContext;
import app.eventdb.EventStore;
import app.misc.util.JsonWrapper;
import app.observer.record.StorageRecord;

import com.renvozo.library.analytics.base.content.Switcher;

import org.json.JSONObject;

import java.util.Map;

import sdk.identifier.EventInfo;

/**
 * The analytics client of one process, built from the facade's Builder: it builds the TeemoContext
 * (the subclass configures it), makes itself the context's provider, initializes the context on
 * the analytics thread and runs the start tasks, then records the events handed to it into the
 * event store (EventContentProvider).
 */
public abstract class AnalyticsClient implements EventAgent, ContextProvider, TeemoContext.OnStartListener {
    private static final String TAG = "AnalyticsClient";

    public final AnalyticsFacade.Builder config;
    public TeemoContext core;
    public String userId;
    public boolean baseMode;

    public AnalyticsClient(AnalyticsFacade.Builder config) {
        this.config = config;
        baseMode = config.baseMode;
        TeemoContext.Builder builder = new TeemoContext.Builder(config.application, this);
        builder.initializer = this;
        builder.debugMode = config.debugEnabled;
        builder.privacyControls = config.privacyControls;
        ArrayMap<Switcher, Boolean> switches = new ArrayMap<>();
        for (Map.Entry<Switcher, Boolean> entry : config.switches.entrySet()) {
            switches.put(entry.getKey(), entry.getValue());
        }
        builder.switcherStore = switches;
        builder.reporter = createExtraInfoProvider(config.gidListener);
        // the activities' pages (named by GidSource, ModuleTag, else their class) and tasks
        builder.activityCache = new ActivityCache(0x111);
        builder.pageTracker = new ActivityPageInscriber();
        builder.sessionTracker = new ActivityTaskInscriber();
        configure(builder);
        TeemoContext context = new TeemoContext(builder);
        attach(context);
        initCore(context);
        // The analytics thread holds its tasks until the context reports itself initialized, so
        // the context is initialized on a thread of its own; the start task, posted first, runs
        // before the tasks of the activities the lifecycle observer sees from now on.
        AnalyticsThread.INSTANCE.postTask(new StartupTask(builder, context));
        config.application.registerActivityLifecycleCallbacks(context.lifecycleCallbacks);
        new Thread(new Runnable() {
            @Override
            public void run() {
                TeemoContext teemo = core;
                teemo.initialize();
                AnalyticsThread.INSTANCE.postTask(new Runnable() {
                    @Override
                    public void run() {
                        onInitialized(null);
                    }
                });
            }
        }, "Teemo-init").start();
    }

    @Override
    public void attach(TeemoContext context) {
        core = context;
        TeemoContext.instance = this;
    }

    @Override
    public TeemoContext getTeemoContext() {
        return core;
    }

    /** Whether events are stored at once on the caller's thread when it is the analytics thread. */
    public abstract boolean isSyncEnabled();

    /** Called once the TeemoContext is built, before it is initialized. */
    public abstract void initCore(TeemoContext teemoContext);

    /** Lets the subclass set the TeemoContext's builder before the context is built. */
    public abstract void configure(TeemoContext.Builder builder);

    /** The listener the context tells of each new gid; it passes it on to {@code listener}. */
    public abstract ExtraInfoProvider createExtraInfoProvider(@Nullable ValueListener listener);

    /** Called when the restricted (base) mode changes. */
    public abstract void onSwitchChanged(boolean enabled);

    /** Called on the analytics thread once the start tasks ran. */
    public abstract void onInitialized(@Nullable AnalyticsMarker marker);

    @Override
    public void trackEvent(final ParamEvent event) {
        if (event == null) {
            return;
        }
        Runnable store = new Runnable() {
            @Override
            public void run() {
                storeEvent(event);
            }
        };
        AnalyticsThread.INSTANCE.postTask(store);
    }

    /** Writes the event into the event store; a null result when the store is not reachable. */
    public long storeEvent(@NonNull StorageRecord event) {
        TeemoContext context = core;
        if (context == null || context.appContext == null) {
            TeemoLog.error(TAG, "track event before setup: " + event.name);
            return -1;
        }
        JsonWrapper params = new JsonWrapper(new JSONObject());
        if (event.fields != null) {
            for (StorageRecord.RecordField field : event.fields) {
                if (field != null) {
                    params.putString(field.key, field.value);
                }
            }
        }
        if (userId != null) {
            params.putString("uid", userId);
        }
        // ParamEvent(type, source, id, duration, flags): StorageRecord keeps them as
        // id, type, name, timestamp, flags.
        EventInfo info = new EventInfo(event.name, event.id, event.type, System.currentTimeMillis(),
                event.timestamp, 0L, 0L, params.getJson().toString(), null);
        return EventStore.insertEvent(context.appContext, info);
    }

    /**
     * Saves params that later events carry (persistent ones outlive the process) in the event
     * provider, on the analytics thread.
     */
    public void saveParams(Map<String, String> params, boolean persistent) {
        TeemoContext context = core;
        if (context == null || context.appContext == null || params == null) {
            TeemoLog.error(TAG, "save params before setup");
            return;
        }
        android.content.ContentValues values = new android.content.ContentValues();
        for (Map.Entry<String, String> param : params.entrySet()) {
            values.put(param.getKey(), param.getValue());
        }
        AnalyticsThread.INSTANCE.postTask(new app.eventdb.UpdateRunnable(context.appContext, values, persistent));
    }

    @Override
    public String getGid() {
        RequestResult result = currentGid();
        return result != null ? result.getId() : null;
    }

    @Override
    public int getGidStatus() {
        RequestResult result = currentGid();
        return result != null ? result.getStatus() : 0;
    }

    @Nullable
    private RequestResult currentGid() {
        TeemoContext context = core;
        if (context == null) {
            return null;
        }
        RequestExecutor executor = context.getRequestExecutor();
        return executor != null ? executor.execute(context, false) : null;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
        Context context = core != null ? core.appContext : null;
        if (context != null) {
            EventStore.putGlobalParam(context, "uid", userId);
        }
    }

    @Override
    public void switchOn(boolean enabled, Switcher... switchers) {
        setSwitches(enabled, switchers);
    }

    @Override
    public void setBaseMode(boolean baseMode) {
        this.baseMode = baseMode;
        onSwitchChanged(baseMode);
    }

    @Override
    public String getAppKey() {
        return core != null ? core.getAppKey() : null;
    }

    @Override
    public boolean isSwitchOn(Switcher key) {
        return core != null && core.isSwitcherOn(key);
    }

    @Override
    public String getAppSign() {
        return core != null ? core.getExtraData() : null;
    }

    @Override
    public int getLogType() {
        return config.runMode;
    }

    @Override
    public String getChannel() {
        TeemoContext context = core;
        return context != null ? String.valueOf(context.getChannelId()) : null;
    }
}
