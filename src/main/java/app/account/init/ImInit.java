/*
 * Connects the IM client for a logged-in user who has an analytics gid, then sets up the Pug
 * logger. initIm picks the IM API environment and route host from the statistics contract's
 * environment ordinal and fills an IMBuilder. It installs the builder in the IMClient from
 * getInstance() under that object's lock, creates IMClient.instance if needed, calls connect2()
 * and flips the unread-count refresh toggle. onInit always runs initIm before the logger setup, so
 * an early return in initIm skips only the IM part.
 */
package app.account.init;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.LogUtils;
import com.renvozo.modularimframework.IMHelper;
import com.renvozo.modularimframework.lotus.IMStatisticsContract;
import com.renvozo.mqtt.constant.IMAPIEnv;
import com.renvozo.mqtt.log.IMLog;
import com.renvozo.mqtt.manager.IMBuilder;
import com.renvozo.pug.core.PugImplEnum;

import pug.logging.ThreadedLogSink;
import app.base2.BaseApplication;
import app.im.ImStatReporter;
import app.im.NonBlankCheck;
import app.im.flow.FlowExecutor;
import app.mqtt.dispatch.IMClient;
import app.mqtt.dispatch.MessageDispatcher;

import kotlin.NoWhenBranchMatchedException;

import lib.member.account.AccountSdk;
import account.model.UserInfo;
import app.config.AppConfig;
import app.community.notice.UnreadCountManager;
import app.community.util.LoginHelper;
import app.im.util.ImuiApiProvider;
import analytics.core.AnalyticsFacade;
import app.lib.im.ImEventListener;
import app.lib.im.config.ImDispatcherAdapter;
import app.im.listener.ImSessionConfig;
import app.im.trace.ImTraceTimer;
import app.mqtt.listener.MessageListener;
import app.mqtt.listener.StatusListener;
import app.pug.config.PugConfig;
import app.lib.pug.log.PugLogger;

public final class ImInit extends AppInitializer {
    /** The IM route host in place of the environment's, when set (tests and the start command: the stand-in server). */
    public static String routeHostOverride;

    public static final void initIm(Application application) {
        // gid is empty when no analytics agent exists. An empty or null gid, or no logged-in user,
        // ends initIm before any IM state changes.
        String gid = !AnalyticsFacade.hasAgent() ? "" : AnalyticsFacade.getGid();
        CharSequence cs = gid;
        if (cs == null || cs.length() == 0) return;
        if (!LoginHelper.isLoggedIn()) return;

        String deviceId = AppConfig.deviceId;
        // An empty device id becomes null. imDeviceId carries this value both to the builder and
        // into the log line's "gid" text.
        deviceId = (deviceId.length() == 0) ? null : deviceId;
        String imDeviceId;
        if (deviceId == null) {
            imDeviceId = null;
        } else {
            Application context = BaseApplication.sApplication;
            AccountSdk.getCurrentUser(context);
            imDeviceId = deviceId;
        }
        // userInfo is read only for the log line; with no user, "null" is logged as mt_uid.
        Application context = BaseApplication.sApplication;
        UserInfo userInfo = AccountSdk.getCurrentUser(context);
        LogUtils.d("IMModular", "IMInitializer ==> doUIThreadJob and gid: " + imDeviceId + "， mt_uid："
                + (userInfo == null ? null : userInfo.getMeituUid()));

        IMHelper imHelper = IMHelper.INSTANCE;
        // With ImConfig installed here, the key and token come out as "zcool" and "test"; the
        // fallbacks below apply only to a null config or a null value.
        IMHelper.sessionConfig = new ImConfig();
        IMClient manager = IMClient.getInstance();
        ImSessionConfig sessionConfig = IMHelper.sessionConfig;
        String appKey;
        if (sessionConfig == null || (appKey = sessionConfig.getAppKey()) == null) {
            appKey = "xiuxiu";
        }
        ImSessionConfig tokenConfig = IMHelper.sessionConfig;
        String token;
        if (tokenConfig == null || (token = tokenConfig.getToken()) == null) {
            token = "test";
        }
        IMBuilder builder = new IMBuilder(application, imDeviceId, appKey, token);

        // IM API environment for the app environment
        int ordinal = IMHelper.getStatistics().getEnv().ordinal();
        IMAPIEnv env;
        // Ordinals 0 and 1 map to TEST, 2 to BETA and 3 to RELEASE. Any other ordinal throws
        // NoWhenBranchMatchedException before the builder reaches the manager.
        if (ordinal != 0 && ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    throw new NoWhenBranchMatchedException();
                }
                env = IMAPIEnv.RELEASE;
            } else {
                env = IMAPIEnv.BETA;
            }
        } else {
            env = IMAPIEnv.TEST;
        }
        builder.env = env;
        // When the builder has an application, the IMAddressCache and IMConnectCache preferences
        // are emptied; apply() writes the change asynchronously.
        if (builder.application != null) {
            // This check uses IMLog.enabled as it stood before the update two steps below.
            if (IMLog.enabled) {
                IMLog.logDebug("/// setAPIEnv and clear IMAddressCache ");
            }
            Context builderContext = builder.application;
            SharedPreferences addressCache = builderContext.getSharedPreferences("IMAddressCache", 0);
            addressCache.edit().clear().apply();
            SharedPreferences connectCache = builderContext.getSharedPreferences("IMConnectCache", 0);
            connectCache.edit().clear().apply();
        }
        IMLog.enabled = IMHelper.getStatistics().ifNeedIMLog();

        // route host for the app environment
        int envOrdinal = IMHelper.getStatistics().getEnv().ordinal();
        String routeUrl;
        // Ordinal 0 gives the dev host, 1 the pre host and 3 the release host. For 2,
        // switchBeta2() picks between two beta hosts: true gives the BETA2 host.
        if (envOrdinal != 0) {
            if (envOrdinal != 1) {
                if (envOrdinal != 2) {
                    if (envOrdinal != 3) {
                        throw new NoWhenBranchMatchedException();
                    }
                    routeUrl = "https://xiuxiu-im-route.renvozo.com";
                } else if (IMHelper.getStatistics().switchBeta2()) {
                    PugLogger.i("IMModular", "\u5f53\u524d\u662f BETA2 \u73af\u5883");
                    routeUrl = "https://beta2-xiuxiu-im-route.renvozo.com";
                } else {
                    PugLogger.i("IMModular", "\u5f53\u524d\u662f BETA1 \u73af\u5883");
                    routeUrl = "https://beta-xiuxiu-im-route.renvozo.com";
                }
            } else {
                routeUrl = "https://premtim-route.renvozo.com";
            }
        } else {
            routeUrl = "https://devmtim-route.renvozo.com";
        }
        // A non-null override replaces the host even when empty; an empty value then fails the
        // TextUtils check under the lock.
        builder.serverHost = routeHostOverride != null ? routeHostOverride : routeUrl;
        builder.userInfo = new ImEventListener();
        ImSessionConfig dispatcherConfig = IMHelper.sessionConfig;
        // With no session config, the adapter receives a null dispatcher.
        builder.authInfo = new ImDispatcherAdapter(dispatcherConfig != null ? dispatcherConfig.getDispatcher() : null);
        builder.callback = IMHelper.getStateListener();
        // Holds the manager lock. An empty route URL throws before anything is recorded. The
        // builder is always replaced, but the dispatcher and the flow executor are created only when
        // absent, so a repeat call keeps the existing ones.
        synchronized (manager) {
            if (TextUtils.isEmpty(builder.serverHost)) {
                throw new NullPointerException("init fail.RouteUrlPrefix is null.");
            }
            // A new NonBlankCheck observer is added on each call that gets past the host check.
            ImStatReporter.getInstance().addObserver(new NonBlankCheck("init()"));
            manager.imBuilder = builder;
            if (manager.dispatcher == null) {
                // The dispatcher takes the builder's callback as status listener and its authInfo
                // adapter as message listener.
                StatusListener statusListener = builder.callback;
                IMBuilder managerBuilder = manager.imBuilder;
                MessageListener messageListener = managerBuilder.authInfo;
                manager.dispatcher = new MessageDispatcher(statusListener, messageListener);
            }
            if (manager.flowExecutor == null) {
                IMBuilder managerBuilder = manager.imBuilder;
                manager.flowExecutor = new FlowExecutor(managerBuilder);
            }
        }

        IMStatisticsContract imStatistic = IMHelper.getStatistics();
        imStatistic.outputLog("IMHelper ==> connect()");
        ImTraceTimer traceTimer = ImTraceTimer.INSTANCE;
        // The connect trace starts, and the state "0", "0", "" is reported, before connect2() is
        // called.
        ImTraceTimer.traceStart("scene_im_connect_state");
        imStatistic.onLetterConnectState("0", "0", "");
        // Double-checked under the IMClient class lock, so concurrent callers create only one
        // instance.
        if (IMClient.instance == null) {
            synchronized (IMClient.class) {
                if (IMClient.instance == null) {
                    IMClient.instance = new IMClient(null);
                }
            }
        }
        // connect2() runs on IMClient.instance, which is created here on first use.
        IMClient instance = IMClient.instance;
        instance.connect2();

        UnreadCountManager unreadCountManager = UnreadCountManager.INSTANCE;
        MutableLiveData<Boolean> refreshToggle = UnreadCountManager.getNotifier().refreshToggle;
        Boolean value = refreshToggle.getValue();
        // Inverts the toggle: true posts false, false posts true, and an unset null stays null.
        // postValue delivers the value on the main thread.
        refreshToggle.postValue(value != null ? Boolean.valueOf(!value.booleanValue()) : null);
    }

    @Override
    public void onInit(Application application, int flags) {
        // IM runs first, then the logger setup.
        initIm(application);

        ImuiApiProvider imuiApiProvider = ImuiApiProvider.INSTANCE;

        PugConfig.Builder builder = new PugConfig.Builder(application);
        PugConfig config = new PugConfig(builder, null);

        // The log recorder is attached after init, on the impl value read before it.
        final PugImplEnum impl = PugLogger.impl;
        PugLogger.impl.init(config);
        impl.setLogRecorder(new ThreadedLogSink(config, null, 2));

    }
}
