/*
 * Keeps the process-wide AB-testing agent in a static field and offers static entry points that
 * forward to it. Each forwarding method reads the agent through getAgent. When no agent is set, it
 * logs a warning and falls back: getAbInfo returns an empty string, and refresh and
 * setCodesInTesting do nothing. Options collects setup values and keeps only the application
 * context of the context it is given. isRefreshAllowed is a separate gate that reads the shared
 * TeemoContext.
 */
package app.abtest;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;

import abtesting.Listener;
import app.context.TeemoContext;
import analytics.log.TeemoLog;
import com.renvozo.library.abtesting.ABTestingConstants;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;

public final class ABTestingManager {
    /**
     * Public and volatile, and may be null. getAgent reads it under the class lock, and every
     * forwarding method below treats null as "no agent".
     */
    public static volatile AbTestingAgent agent;
    public static Listener listener;

    public static final class Options {
        public ABTestingConstants.INIT_MODES initMode;
        public Context appContext;
        public String appKey;
        public String channel;
        public boolean debug;
        public ABTestingConstants.ENV_P_TYPE envType;
        public Placeholder[] experiments;
        public Boolean gidOverride = null;
        public boolean forceRefresh;
        public byte flags;

        public Options(@NonNull Context appContext) {
            this.appContext = appContext.getApplicationContext();
        }
    }

    /**
     * The checks run in this order and the first failure returns false: missing context, test
     * mode, NETWORK switcher off, GID privacy not granted, and an empty id from the context's
     * loggerFactory. Only test mode returns false without logging.
     */
    public static boolean isRefreshAllowed() {
        TeemoContext abCtx = TeemoContext.getInstance();
        if (abCtx == null) {
            TeemoLog.warn("ABTestingManager", "ABTesting teemoContext=null");
            return false;
        } else if (abCtx.isTestMode()) {
            return false;
        } else {
            if (!abCtx.isSwitcherOn(Switcher.NETWORK)) {
                TeemoLog.warn("ABTestingManager", "ABTesting cancelled refreshing since current NETWORK switcher is Off");
                return false;
            } else if (!abCtx.isPrivacyAllowed(PrivacyControl.C_GID)) {
                TeemoLog.warn("ABTestingManager", "ABTesting gid is not allowed or empty");
                return false;
            } else if (TextUtils.isEmpty(abCtx.loggerFactory.execute(abCtx, false).getId())) {
                TeemoLog.warn("ABTestingManager", "ABTesting gid is not allowed or empty");
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Reads agent once while holding the class monitor, so each caller null-checks and uses the
     * same snapshot.
     */
    public static AbTestingAgent getAgent() {
        AbTestingAgent ret;
        synchronized (ABTestingManager.class) {
            ret = agent;
        }
        return ret;
    }

    public static String getAbInfo(Context cxt, boolean excludePublicCodes, boolean isTouch, int tag) {
        AbTestingAgent agent2 = getAgent();
        if (agent2 != null) {
            return agent2.getAbInfo(cxt, excludePublicCodes, isTouch, tag);
        }
        TeemoLog.warn("ABTestingManager", "null agent!");
        return "";
    }

    public static void refresh(Context ctx, boolean isTouch) {
        AbTestingAgent agent2 = getAgent();
        if (agent2 == null) {
            TeemoLog.warn("ABTestingManager", "null agent!");
        } else {
            // Uses the application context, with fixed values 1 for accountNotSynced and false for
            // dryRun.
            agent2.refreshInSubProcess(ctx.getApplicationContext(), isTouch, 1, false);
        }
    }

    public static void setCodesInTesting(Context ctx, SparseBooleanArray codesAndIns) {
        AbTestingAgent agent2 = getAgent();
        if (agent2 == null) {
            TeemoLog.warn("ABTestingManager", "null agent!");
        } else {
            agent2.setCodesInTesting(ctx, codesAndIns);
        }
    }
}
