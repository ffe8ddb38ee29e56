/*
 * Starts the analytics client and ties part of it to user consent. onInit builds the options with
 * the network switch off, and with base mode on when the user has not agreed. It creates a main or
 * sub-process client once per process, records the channel and user id, installs the A/B test
 * bridge as the web view defaults, and queues the receiver registration. doneIfUserAgree runs once
 * per instance: it turns networking on, leaves base mode, requests the gid and pushes it to app
 * config, APM and the launch listener. putValue takes later gid changes and then starts IM.
 */
package app.account.init;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.core.AgentProvider;
import analytics.core.AnalyticsClient;
import analytics.core.AnalyticsFacade;
import analytics.core.SetupMainClient;
import analytics.core.SubAnalyticsClient;
import analytics.core.ValueListener;
import analytics.core.data.DataProvider;
import analytics.core.udata.UDataHolder;
import analytics.event.EventAgent;
import analytics.log.TeemoLog;
import analytics.thread.AnalyticsThread;

import app.abtest.bridge.AbTestBridge;
import account.analytics.AccountStore;
import account.model.UserInfo;
import app.build.MapChannelConfig;
import app.build.EvaConfig;
import app.community.util.UserAgreementHelper;
import app.config.AppConfig;
import app.context.TeemoContext;
import app.eventdb.EventStore;
import app.launch.AppLaunch;
import app.launch.listener.LaunchListener;
import app.log2.LogLevel;
import app.log2.LogPrinter;
import app.misc.util.AppUtils2;
import app.net.url.AppMode;
import app.receiver.BroadcastRegistrar;
import app.receiver.EventPostReceiver;
import app.webview.command.WebViewProtocolDefaults;
import gid.request.GidManager;

import com.blankj.utilcode.util.LogUtils;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.gdprsdk.GDPRManager;
import com.renvozo.library.optimus.apm.Apm;
import com.teemo.base.setup.IUDataFactory;
import com.milera.community.app.AppContext;

import java.security.InvalidParameterException;

public final class TeemoInitializer extends AppInitializer implements ValueListener {
    @Override
    public void onInit(Application application, int mode) {
        AnalyticsFacade.Builder builder = new AnalyticsFacade.Builder(application);
        // Agreement is read once here; the same value sets base mode and later decides whether
        // doneIfUserAgree runs right away.
        boolean agreed = UserAgreementHelper.isAgreed();
        builder.runMode = 0;
        builder.debugEnabled = !(AppMode.defaultMode == 3);
        LogLevel logLevel = builder.consoleLogLevel = LogLevel.DEFAULT;
        Switcher switcher = Switcher.NETWORK;
        builder.switches.put(switcher, agreed);
        builder.baseMode = !agreed;
        builder.fileLogLevel = logLevel;
        // the network switch stays off here; it is switched on once the user agrees
        builder.switches.put(switcher, Boolean.FALSE);
        // Registers this object to receive gid changes through putValue.
        builder.gidListener = this;
        if (builder.application == null) {
            throw new InvalidParameterException("mApplication isn't null.");
        }
        if (builder.consoleLogLevel == null || builder.fileLogLevel == null) {
            throw new InvalidParameterException("LogConsoleLevel and LogFileLevel isn't null.");
        }

        // A non-null agent means setup already ran in this process; only a warning is logged, and
        // the channel, user and receiver steps below still run.
        EventAgent eventAgent = AnalyticsFacade.getAgent();
        setup:
        {
            if (eventAgent != null) {
                TeemoLog.warn("Teemo", "repeat call Teemo init! Please check");
            } else {
                Long startTime;
                // The start time is taken only at log level 4 or lower; a null start time skips
                // the elapsed-time log after setup.
                if (TeemoLog.level <= 4) {
                    startTime = System.currentTimeMillis();
                } else {
                    startTime = null;
                }
                // index 12 is the privacy switch of C_RUNNING_APP_PROCESS
                boolean isMainProcess = AppUtils2.isMainProcessFlag(builder.application, builder.privacyControls[12]);
                if (builder.agentHolder == null) {
                    builder.agentHolder = new AgentProvider.Holder();
                }
                AnalyticsClient client;
                try {
                    IUDataFactory factory = builder.uDataFactory;
                    if (factory != null) {
                        UDataHolder.set(factory.create());
                    } else {
                        TeemoLog.error("Teemo", "fatal error, u-data-factory null");
                    }
                    AnalyticsFacade.debugEnabled = builder.debugEnabled;
                    client = isMainProcess ? new SetupMainClient(builder) : new SubAnalyticsClient(builder);
                } catch (Exception error) {
                    String errorInfo = "Init failure:" + error;
                    // A failure is printed at log level 6 or lower and rethrown at level 3 or
                    // lower. Otherwise the labelled break skips setAgent, so no client is
                    // registered. Example: at level 5 the error is printed and init continues; at
                    // level 7 nothing is printed.
                    if (6 >= TeemoLog.level) {
                        LogPrinter.printError("[TeemoLog]-", "Teemo", errorInfo);
                        if (3 >= TeemoLog.level) {
                            throw new RuntimeException(errorInfo);
                        }
                    }
                    break setup;
                }
                // The client is set only after it is built without an exception.
                builder.agentHolder.setAgent(client);
                if (startTime != null) {
                    TeemoLog.infoFormat("Teemo", "TimeElapsed(%s):%sms", "Teemo.setup", System.currentTimeMillis() - startTime);
                }
            }
        }

        Application appContext = AppContext.application;
        String channel;
        // The channel falls back to "setup" when there is no application yet or its channel config
        // has no channel. The assignment inside the condition runs only when appContext is
        // non-null.
        if (appContext == null || (channel = ((MapChannelConfig) EvaConfig.getChannelConfig(appContext)).channel) == null) {
            channel = "setup";
        }
        // The channel is stored as a global event parameter in the registered client's own app
        // context, which is reached through the AnalyticsClient cast.
        if (AnalyticsFacade.checkAgent("setChannel")) {
            EventStore.putGlobalParam(
                    ((AnalyticsClient) AnalyticsFacade.getAgent()).core.appContext,
                    "channel",
                    channel
            );
        }

        UserInfo userInfo = AccountStore.INSTANCE.loadUser(application);
        // Passes null as the user id when no saved user exists.
        AnalyticsFacade.setUserId(userInfo != null ? userInfo.getCommunityUid() : null);

        AbTestBridge bridge = new AbTestBridge();
        // The same bridge serves as both the web view's default permission requester and its
        // default event reporter.
        WebViewProtocolDefaults.defaultPermissionRequester = bridge;
        WebViewProtocolDefaults.defaultEventReporter = bridge;

        // If consent was already given, the consent steps run now; otherwise they run only when
        // doneIfUserAgree is called later.
        if (agreed) {
            this.doneIfUserAgree();
        }

        TeemoContext context = TeemoContext.getInstance();
        if (context != null && context.appContext != null) {
            Context appContextI = TeemoContext.getInstance().appContext;
            // Registration is posted to the analytics thread, and only while
            // EventPostReceiver.instance is null.
            if (EventPostReceiver.instance == null) {
                Context applicationContext = appContextI.getApplicationContext();
                AnalyticsThread.INSTANCE.postTask(new BroadcastRegistrar(applicationContext));
            }
        } else {
            TeemoLog.error("TeemoExtend_startReceiverBroadcast",
                    "TeemoContext.instance() == null || instance.getContext() == null");
        }
    }

    @Override
    public void doneIfUserAgree() {
        // The done flag limits the consent steps to one run per instance, even when onInit and a
        // later caller both invoke this method.
        if (this.done) {
            return;
        }
        this.done = true;
        Switcher[] enabledSwitches = new Switcher[]{Switcher.NETWORK};
        if (AnalyticsFacade.checkAgent("switchOn")) {
            AnalyticsFacade.getAgent().switchOn(true, enabledSwitches);
        }
        if (AnalyticsFacade.checkAgent("setBaseMode")) {
            AnalyticsFacade.getAgent().setBaseMode(false);
        }

        TeemoContext teemoContext = TeemoContext.getInstance();
        if (teemoContext != null) {
            // The GDPR region is looked up only when GDPR handling is on, privacy mode is off and
            // the gid privacy switch allows it.
            if (teemoContext.gdprEnabled && !teemoContext.privacyEnabled && teemoContext.isPrivacyAllowed(PrivacyControl.C_GID)) {
                teemoContext.gdprAllowed = GDPRManager.isInGdpr(teemoContext.appContext);
            }

            // The gid is requested and loaded and data providers resume before a local broadcast
            // asks for A/B testing codes with the force flag set.
            GidManager.requestGid(teemoContext, true);
            GidManager.loadGid(teemoContext);
            DataProvider.paused = false;

            Intent intent = new Intent("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE");
            intent.putExtra("REQUEST_PARAM_FORCE", true);
            LocalBroadcastManager.getInstance(teemoContext.appContext).sendBroadcast(intent);
        }

        // Reads the gid the facade holds at this moment; later gid changes arrive through
        // putValue, which updates the same places.
        String gid = AnalyticsFacade.getGid();
        AppConfig.deviceId = gid;
        Apm.setGlobalGid(gid);
        String deviceId = AppConfig.deviceId;
        LaunchListener listener = AppLaunch.launchListener;
        if (listener != null) {
            listener.setGid(deviceId);
        }
    }

    @Override
    public void putValue(String gid, int threadId) {
        LogUtils.d("onGidChanged-->gid: " + gid + ", p1: " + threadId);
        // A null gid is ignored: app config, the launch listener and APM keep their previous gid,
        // and IM is not started.
        if (gid != null) {
            AppConfig.deviceId = gid;
            LaunchListener listener = AppLaunch.launchListener;
            if (listener != null) {
                listener.setGid(gid);
            }
            Apm.setGlobalGid(gid);
            // IM waits for a gid: it starts once the gid arrives
            ImInit.initIm(AppContext.application);
        }
    }
}
