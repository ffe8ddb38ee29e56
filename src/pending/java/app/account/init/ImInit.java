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

import java.lang.ref.WeakReference;

import kotlin.Lazy;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Reflection;

import lib.member.account.AccountSdk;
import account.model.UserInfo;
import app.config.AppConfig;
import app.community.notice.UnreadCountManager;
import app.community.util.LoginHelper;
import app.im.util.ImuiApiProvider;
import app.lib.base.context.ApplicationHolder;
import analytics.core.AnalyticsFacade;
import app.toast2.ToastHelper;
import app.lib.im.ImEventListener;
import app.lib.im.config.ImDispatcherAdapter;
import app.im.listener.ImSessionConfig;
import app.im.trace.ImTraceTimer;
import app.lib.mqtt.IMRecorder;
import app.lib.mqtt.RecordEntry;
import app.lib.mqtt.debug.IMDebugHelper;
import app.mqtt.listener.MessageListener;
import app.mqtt.listener.StatusListener;
import app.lib.mqtt.manager.IMApiService;
import app.lib.mqtt.manager.IMManager;
import app.lib.mqtt.manager.connect.ConnectionManager;
import c.v.n.l.a.network.NetworkUtils2;
import app.pug.config.PugConfig;
import app.lib.pug.log.PugLogger;

public final class ImInit extends AppInitializer {
    /**
     * IM is skipped unless analytics gives a non-empty gid and a user is logged in.
     */
    public static final void initIm(Application application) {
        String gid = !AnalyticsFacade.hasAgent() ? "" : AnalyticsFacade.getGid();
        CharSequence cs = gid;
        if (cs == null || cs.length() == 0) return;
        if (!LoginHelper.isLoggedIn()) return;

        String deviceId = AppConfig.deviceId;
        // An empty device id becomes null. str carries this value both to the builder and into the
        // log line's "gid" text.
        deviceId = (deviceId.length() == 0) ? null : deviceId;
        String str;
        if (deviceId == null) {
            str = null;
        } else {
            Application context = ApplicationHolder.application;
            AccountSdk.getCurrentUser(context);
            str = deviceId;
        }
        Application context = ApplicationHolder.application;
        UserInfo userInfo = AccountSdk.getCurrentUser(context);
        LogUtils.d("IMModular", "IMInitializer ==> doUIThreadJob and gid: " + str + "， mt_uid："
                + (userInfo == null ? null : userInfo.getAccountUid()));

        IMHelper imHelper = IMHelper.a_5;
        // ImConfig is stored just above and returns non-null values, so the fallbacks below are
        // not reached from here.
        IMHelper.f_3 = new ImConfig();
        IMManager manager = imHelper.d();
        ImSessionConfig sessionConfig = IMHelper.f_3;
        String appKey;
        if (sessionConfig == null || (appKey = sessionConfig.getAppKey()) == null) {
            appKey = "xiuxiu";
        }
        ImSessionConfig tokenConfig = IMHelper.f_3;
        String token;
        if (tokenConfig == null || (token = tokenConfig.getToken()) == null) {
            token = "test";
        }
        IMBuilder builder = new IMBuilder(application, str, appKey, token);
        builder.i = IMHelper.i;
        builder.l = IMHelper.j;

        // IM API environment for the app environment
        int ordinal = imHelper.i().getEnv().ordinal();
        IMAPIEnv env;
        // Ordinals 0 and 1 map to TEST, 2 to BETA and 3 to RELEASE. Any other ordinal throws, so a
        // new environment constant needs a branch here and in the route block below.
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
        builder.e = env;
        // Setting the environment clears both IM caches, so addresses kept from another
        // environment are not reused.
        if (builder.b != null) {
            if (IMLog.enabled) {
                IMLog.logDebug("/// setAPIEnv and clear IMAddressCache ");
            }
            Context builderContext = builder.b;
            SharedPreferences addressCache = builderContext.getSharedPreferences("IMAddressCache", 0);
            addressCache.edit().clear().apply();
            SharedPreferences connectCache = builderContext.getSharedPreferences("IMConnectCache", 0);
            connectCache.edit().clear().apply();
        }
        // Set after the cache clear, so the message above uses the earlier logging flag.
        IMLog.enabled = imHelper.i().ifNeedIMLog();

        // route host for the app environment
        int envOrdinal = imHelper.i().getEnv().ordinal();
        String routeUrl;
        // Same ordinal order as above. Ordinal 2 picks between two beta hosts by switchBeta2(),
        // and an unknown ordinal throws.
        if (envOrdinal != 0) {
            if (envOrdinal != 1) {
                if (envOrdinal != 2) {
                    if (envOrdinal != 3) {
                        throw new NoWhenBranchMatchedException();
                    }
                    routeUrl = "https://xiuxiu-im-route.renvozo.com";
                } else if (imHelper.i().switchBeta2()) {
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
        builder.h = routeUrl;
        builder.g = new ImEventListener();
        ImSessionConfig dispatcherConfig = IMHelper.f_3;
        // With no session config the adapter gets a null dispatcher.
        builder.d_4 = new ImDispatcherAdapter(dispatcherConfig != null ? dispatcherConfig.getDispatcher() : null);
        builder.c = imHelper.h();
        builder.o = imHelper.i().isIMReportPull();
        builder.n = imHelper.i().isIMReportSubscribe();
        builder.m = imHelper.i().isIMReportConnect();
        builder.p = imHelper.i().isIMReportNotify();
        // Holds the manager lock. An empty route URL throws before anything is recorded. The
        // builder is always replaced, but apiService and connectionManager are created only when
        // absent, so a repeat call keeps the existing ones.
        synchronized (manager) {
            if (TextUtils.isEmpty(builder.h)) {
                throw new NullPointerException("init fail.RouteUrlPrefix is null.");
            }
            if (IMRecorder.instance == null) {
                synchronized (Reflection.getOrCreateKotlinClass(IMRecorder.class)) {
                    if (IMRecorder.instance == null) {
                        IMRecorder.instance = new IMRecorder(null);
                    }
                }
            }
            IMRecorder recorder = IMRecorder.instance;
            recorder.record(new RecordEntry("init()"));
            manager.builder = builder;
            if (manager.apiService == null) {
                StatusListener statusListener = builder.c;
                IMBuilder managerBuilder = manager.builder;
                MessageListener messageListener = managerBuilder.d_4;
                manager.apiService = new IMApiService(statusListener, messageListener);
            }
            if (manager.connectionManager == null) {
                IMBuilder managerBuilder = manager.builder;
                manager.connectionManager = new ConnectionManager(managerBuilder);
            }
            // The debug helper is installed only while the network is available.
            if (NetworkUtils2.isAvailable()) {
                IMDebugHelper.install(builder);
            }
        }

        Lazy imStatistic = IMHelper.d_4;
        ((IMStatisticsContract) imStatistic.getValue()).outputLog("IMHelper ==> connect()");
        ImTraceTimer traceTimer = ImTraceTimer.INSTANCE;
        ImTraceTimer.start("scene_im_connect_state");
        ((IMStatisticsContract) imStatistic.getValue()).onLetterConnectState("0", "0", "");
        if (IMManager.instance == null) {
            synchronized (IMManager.class) {
                if (IMManager.instance == null) {
                    IMManager.instance = new IMManager(null);
                }
            }
        }
        // connect() runs on IMManager.instance, which is created here on first use.
        IMManager instance = IMManager.instance;
        instance.connect();

        UnreadCountManager unreadCountManager = UnreadCountManager.INSTANCE;
        MutableLiveData<Boolean> refreshToggle = UnreadCountManager.getNotifier().refreshToggle;
        Boolean value = refreshToggle.getValue();
        // postValue can be called from any thread. A null value stays null, so the toggle only
        // flips once it has been set.
        refreshToggle.postValue(value != null ? Boolean.valueOf(!value.booleanValue()) : null);
    }

    @Override
    public void onInit(Application application, int flags) {
        // IM runs first, then the logger setup, then the toast context.
        initIm(application);

        ImuiApiProvider imuiApiProvider = ImuiApiProvider.INSTANCE;

        PugConfig.Builder builder = new PugConfig.Builder(application);
        PugConfig config = new PugConfig(builder, null);

        final PugImplEnum impl = PugLogger.impl;
        PugLogger.impl.init(config);

        // Toast
        WeakReference<Context> ref = ToastHelper.contextRef;
        // The toast context is set only when there is none or it has been collected. The weak
        // reference does not keep the application alive.
        if (ref == null || ref.get() == null) {
            ToastHelper.contextRef = new WeakReference<Context>(application);
        }
    }
}
