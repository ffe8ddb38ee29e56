package analytics.core;

import android.app.Application;

import analytics.event.EventAgent;
import analytics.log.TeemoLog;
import analytics.params.ParamEvent;

import app.log2.LogLevel;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Static entry of the analytics SDK: events, gid, user id and switches go to the agent the
 * initializer set up (see TeemoInitializer). Before that agent exists, calls are dropped and logged.
 */
public final class AnalyticsFacade {
    private static final String TAG = "Teemo";

    public static volatile boolean debugEnabled;

    static volatile AgentProvider provider;

    private AnalyticsFacade() {
    }

    public static EventAgent getAgent() {
        AgentProvider current = provider;
        return current != null ? current.getAgent() : null;
    }

    public static boolean hasAgent() {
        return getAgent() != null;
    }

    /**
     * True when an agent exists; otherwise logs that {@code method} was called before setup.
     */
    public static boolean checkAgent(String method) {
        if (getAgent() != null) {
            return true;
        }
        TeemoLog.error(TAG, "Call " + method + " before Teemo setup!");
        return false;
    }

    public static void trackEvent(int type, int source, String eventId, ParamEvent.Param... params) {
        trackEvent(type, source, eventId, 0L, 0, params);
    }

    public static void trackEvent(int type, int source, String eventId, long duration, int flags,
                                  ParamEvent.Param... params) {
        if (checkAgent("trackEvent")) {
            getAgent().trackEvent(new ParamEvent(type, source, eventId, duration, flags, params));
        }
    }

    /**
     * A plain event: type 1 (normal), source 0 (app).
     */
    public static void trackEventSimple(String eventId, ParamEvent.Param... params) {
        trackEvent(1, 0, eventId, params);
    }

    public static String getGid() {
        return checkAgent("getGid") ? getAgent().getGid() : null;
    }

    public static void setUserId(String userId) {
        if (checkAgent("setUserId")) {
            getAgent().setUserId(userId);
        }
    }

    public static boolean isSwitchOn(Switcher switcher) {
        return checkAgent("isSwitchOn") && getAgent().isSwitchOn(switcher);
    }

    /**
     * The settings the analytics client is built from.
     */
    public static final class Builder {
        public final Application application;
        public int runMode;
        public boolean debugEnabled;
        public boolean baseMode;
        public boolean defaultOn;
        public LogLevel consoleLogLevel;
        public LogLevel fileLogLevel;
        public final Map<Switcher, Boolean> switches = new HashMap<>();
        public ValueListener gidListener;
        public AgentProvider.Holder agentHolder;
        /** Makes the user data the client's requests carry (see UDataHolder). */
        public com.teemo.base.setup.IUDataFactory uDataFactory;
        /** One entry per PrivacyControl, all allowed unless set otherwise. */
        public final boolean[] privacyControls = new boolean[PrivacyControl.values().length];

        public Builder(Application application) {
            this.application = application;
            java.util.Arrays.fill(privacyControls, true);
        }
    }
}
