/*
 * Builds the A/B testing options and hands them to a single agent per process: a
 * MainAbTestingAgent in the main process, and a ProviderAgent in any other. The options force a
 * refresh, use the blocking-in-background init mode and the normal environment, and leave the app
 * key, channel and experiments null. The agent is kept in the static ABTestingManager.agent, so
 * the first call in a process fixes its kind and later calls reuse it.
 */
package app.account.init;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import analytics.core.AnalyticsFacade;
import analytics.core.protocol.config.BaseConstants;
import analytics.log.TeemoLog;

import app.abtest.ABTestingManager;
import app.abtest.AbTestingAgent;
import app.abtest.MainAbTestingAgent;
import app.abtest.ProviderAgent;
import app.context.TeemoContext;
import app.misc.util.AppUtils2;
import app.net.url.AppMode;

import com.renvozo.library.abtesting.ABTestingConstants;
import com.renvozo.library.analytics.base.content.PrivacyControl;

public final class ABTestingInitializer extends AppInitializer {
    @Override
    public void onInit(Application application, int mode) {
        Context context = application.getApplicationContext();
        ABTestingConstants.INIT_MODES initMode = ABTestingConstants.INIT_MODES.BLOCK_IN_BG;
        ABTestingConstants.ENV_P_TYPE envType = ABTestingConstants.ENV_P_TYPE.NORMAL;
        // The result is true in every mode except 3, so AppMode.defaultMode has to be set before
        // this runs, as AppCoreInitializer.onInit does.
        Boolean gidOverride = !(AppMode.defaultMode == 3);

        TeemoContext instance = TeemoContext.getInstance();
        // This check only logs; init continues even when the Teemo context, its app key or the
        // channel id is missing.
        if (instance == null || TextUtils.isEmpty(instance.getAppKey()) || TextUtils.isEmpty(BaseConstants.userData.channelId)) {
            TeemoLog.debug("TeemoExtend", "init: ab is init before teemo ready! may something happen");
        }

        ABTestingManager.Options options = new ABTestingManager.Options(context);
        options.forceRefresh = true;
        options.initMode = initMode;
        options.experiments = null;
        options.debug = false;
        options.envType = envType;
        options.appKey = null;
        options.channel = null;
        options.flags = 0;
        options.gidOverride = gidOverride;

        // the main process gets the full agent, other processes a provider agent
        TeemoContext teemoContext = TeemoContext.getInstance();
        // With an initialized Teemo context, the main-process check also respects the privacy
        // switch for reading running processes; otherwise it falls back to a process match on the
        // options' app context.
        boolean isMainProcess = teemoContext != null && teemoContext.isInitialized()
                ? AppUtils2.isMainProcessFlag(teemoContext.appContext,
                        teemoContext.isPrivacyAllowed(PrivacyControl.C_RUNNING_APP_PROCESS))
                : AppUtils2.isProcessMatch(options.appContext, false, true);
        if (options.gidOverride == null) {
            options.gidOverride = AnalyticsFacade.debugEnabled;
        }
        AbTestingAgent agent;
        // The lock stops two threads from each creating an agent, and whichever thread sets the
        // static field first decides its kind.
        synchronized (ABTestingManager.class) {
            if (isMainProcess) {
                if (ABTestingManager.agent == null) {
                    agent = (AbTestingAgent) (ABTestingManager.agent = new MainAbTestingAgent());
                } else {
                    agent = ABTestingManager.agent;
                }
            } else if (ABTestingManager.agent == null) {
                agent = (AbTestingAgent) (ABTestingManager.agent = new ProviderAgent());
            } else {
                agent = ABTestingManager.agent;
            }
        }
        // This runs on every call, whether the agent was just created or reused.
        agent.onEnterSubProcess(options);
    }
}
