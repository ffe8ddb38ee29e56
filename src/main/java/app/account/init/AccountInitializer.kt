/*
 * Wires the account SDK into the app at startup and keeps app-wide login state in step with it.
 * onInit picks an environment mode and log level from buildType, stores the context, mode and
 * channel on ZCoolAccount, registers a URI interceptor and a command bridge, attaches quick login
 * and starts its pre-login in the background, then installs LoginStateListener and
 * ActivityListener. Both onInit and the listener fill or blank AppConfig through saveAccountInfo,
 * so the token, guest id and buildType it holds follow the SDK's current user.
 */
package app.account.init

import android.app.Application
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import account.analytics.AccountHolder
import account.analytics.AccountBridgeImpl
import account.analytics.QuickLoginManager
import account.analytics.ShareConfigHolder
import account.events.AccountActivityCallback
import account.events.AccountEventHandler
import lib.member.account.AccountSdk as ZCoolAccount
import account.events.types.ActivityEvent
import account.events.types.CancelEvent
import account.events.types.ExitEvent
import account.events.types.LoginEvent
import account.model.UserInfo
import account.web.protocol.AccountUriInterceptor
import analytics.core.AnalyticsFacade
import app.build.EvaConfig
import app.build.MapChannelConfig
import app.common.ActivityStageUtil
import app.community.notice.UnreadCountManager
import app.community.util.LoginHelper
import app.config.AppConfig
import app.dialog3.LiveEventBusUtilsKt.postEvent
import app.keyboard.handler.WechatLogin
import app.mqtt.dispatch.IMClient
import app.webview.base.ScriptInterceptor
import webview.dispatch.CommandDispatcher
import com.blankj.utilcode.util.LogUtils
import com.renvozo.modularimframework.IMHelper
import com.renvozo.pushkit.sdk.MeituPush
import com.milera.account.utils.ZCoolAccountLogger
import com.milera.community.app.AppContext
import com.milera.community.ui.registerinfo.view.RegisterUserInfoActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class AccountInitializer : AppInitializer() {

    /**
     * buildType maps to envMode like this: 1 and 2 pass through unchanged, 3 passes through, and
     * anything else (say 0 or 7) becomes 1. Every value except 3 turns on verbose logging; 3
     * leaves the log level as it was.
     */
    override fun onInit(application: Application, buildType: Int) {
        val envMode = when (buildType) {
            1 -> {
                ZCoolAccountLogger.setLevel(ZCoolAccountLogger.DebugLevel.VERBOSE)
                1
            }
            2 -> {
                ZCoolAccountLogger.setLevel(ZCoolAccountLogger.DebugLevel.VERBOSE)
                2
            }
            3 -> 3
            else -> {
                ZCoolAccountLogger.setLevel(ZCoolAccountLogger.DebugLevel.VERBOSE)
                1
            }
        }

        // Falls back to "setup" when AppContext.application is still null; otherwise the channel
        // config is cast to MapChannelConfig and its channel is used. The same value is passed to
        // preLogin below.
        val channelId = AppContext.application?.let {
            (EvaConfig.getChannelConfig(it) as MapChannelConfig).channel
        } ?: "setup"

        // The application is held only weakly here, so the SDK does not keep it alive.
        ZCoolAccount.appContextRef = WeakReference(application)
        ZCoolAccount.envMode = envMode
        ZCoolAccount.lastToken = channelId
        val appContext = application.applicationContext as Application

        val uriInterceptor = AccountUriInterceptor()
        // The interceptor list is shared, so the add is guarded by the lock the interceptor list's
        // readers take (the ScriptInterceptor class).
        synchronized(ScriptInterceptor::class.java) {
            ScriptInterceptor.interceptors.add(uriInterceptor)
        }

        ZCoolAccount.getUserInfo(application)

        CommandDispatcher.listener = AccountBridgeImpl(appContext)

        val quickLoginManager = QuickLoginManager
        // The level check keeps the debug string from being built when logging is off; for
        // buildType 3 the level is whatever the logger already had.
        if (ZCoolAccountLogger.level != ZCoolAccountLogger.DebugLevel.NONE) {
            ZCoolAccountLogger.debug("QuickLoginManager init channelId:$channelId")
        }
        // onAttach runs synchronously, but preLogin is launched on GlobalScope, so onInit returns
        // before pre-login finishes and nothing here cancels it.
        quickLoginManager.getApi().onAttach(application)
        GlobalScope.launch {
            QuickLoginManager.preLogin(application, channelId)
        }

        val shareConfig = WechatLogin()
        ShareConfigHolder.shareConfig = shareConfig
        shareConfig.initWechat(application)

        ZCoolAccount.addAccountEventListener(LoginStateListener(application, this))

        AccountHolder.accountConfig = ActivityListener()

        // When a session already exists, AppConfig is refilled from the current user so its tokens
        // match the SDK after a restart.
        if (ZCoolAccount.isLoggedIn(application)) {
            saveAccountInfo(ZCoolAccount.getCurrentUser(application))
        }
    }

    /**
     * Reacts to SDK login and logout by updating AppConfig through the initializer, then notifying
     * analytics, push, unread counts and IM; signal and cancel events are ignored.
     */
    class LoginStateListener(private val application: Application, private val initializer: AccountInitializer): AccountEventHandler() {
        override fun onSignalEvent(event: ActivityEvent) {
        }

        override fun onLogin(event: LoginEvent) {
            LogUtils.dTag("AccountInitializer", "onLoginSuccess... event: $event")
            val userInfo = ZCoolAccount.getCurrentUser(application)
            initializer.saveAccountInfo(userInfo)
            // A registration login first opens RegisterUserInfoActivity from the login activity;
            // that login activity is finished either way.
            if (event.isRegister) {
                event.activity.run {
                    startActivity(
                        Intent(
                            this,
                            RegisterUserInfoActivity::class.java
                        )
                    )
                }
            }

            event.activity.finish()

            postEvent("POST_KEY_LOGIN_SUCCEED_EXECUTOR", event)

            val userInfo1 = ZCoolAccount.getCurrentUser(application)
            AnalyticsFacade.setUserId(userInfo1?.meituUid)
            VideoMediaInfo.init(application)

            // Relies on saveAccountInfo above having copied meituUid into guestId; an empty or
            // non-numeric uid gives null and the push bind is skipped.
            AppConfig.guestId.toLongOrNull()?.let { MeituPush.bindUid(application, it) }
            UnreadCountManager.instance.requestUnreadCount(true)
            ImInit.initIm(application)
        }

        /**
         * Clears the analytics id and AppConfig first, then the IM connection if a client exists,
         * then the push binding; the unread count is requested with the same true flag as on
         * login.
         */
        override fun onLogout(event: ExitEvent) {
            LogUtils.dTag("AccountInitializer", "onLogoutSuccess... event: $event")
            AnalyticsFacade.setUserId(null)
            initializer.saveAccountInfo(null)
            IMHelper.imStatistic.outputLog("IMHelper ==> disconnect()")
            IMClient.instance?.disconnect2()

            postEvent("POST_KEY_LOG_OUT_EXECUTOR", event)
            MeituPush.unbindUid(application)
            UnreadCountManager.instance.requestUnreadCount(true)

        }

        override fun onAccountEvent(event: CancelEvent) {
        }
    }

    /**
     * Mirrors the account screens' attach and detach into ActivityStageUtil, so its tracked
     * activity list includes them.
     */
    class ActivityListener: AccountActivityCallback {

        override fun onActivityAttached(activity: AppCompatActivity) {
            ActivityStageUtil.addActivity(activity)
        }

        override fun onActivityDetached(activity: AppCompatActivity) {
            ActivityStageUtil.removeActivity(activity)
        }
    }

    /**
     * Null means logged out: the three strings become empty and buildType becomes 0. For a user,
     * communityUid is parsed into buildType only when non-empty, so a user without one keeps the
     * previous buildType, e.g. 0 after a logout.
     */
    fun saveAccountInfo(userInfo: UserInfo?){
        if (userInfo == null) {
            AppConfig.loginToken = ""
            AppConfig.accessToken = ""
            AppConfig.guestId = ""
            AppConfig.buildType = 0
            return
        }

        AppConfig.loginToken = userInfo.meituAccessToken
        AppConfig.accessToken = userInfo.appToken
        AppConfig.guestId = userInfo.meituUid
        LoginHelper.lastLoginPhone = userInfo.username
        val communityUid = userInfo.communityUid
        if (!communityUid.isNullOrEmpty()) {
            AppConfig.buildType = communityUid.toInt()
        }

        // Logs only whether a token is present, never the token itself.
        LogUtils.dTag("AccountInitializer", "account info saved, hasToken=${AppConfig.loginToken.isNotEmpty()}")
    }
}
