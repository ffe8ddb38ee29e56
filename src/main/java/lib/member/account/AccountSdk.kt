/*
 * Static entry point for the account module. It forwards configuration properties to
 * AccountConfig, sends login to either the quick-login screen or the SMS screen, and handles user
 * lookup and logout through AccountStore. Logout starts the remote call on GlobalScope and does
 * not wait for it. It then clears the cached user, notifies the listeners with an ExitEvent and
 * calls QuickLoginManager.preGetPhone. A user counts as logged in when the stored user has a
 * non-empty app token.
 */
package lib.member.account

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.g.gysdk.GYManager
import com.milera.account.activity.AccountQuickLoginActivity
import com.milera.account.activity.LoginSmsActivity
import com.milera.account.activity.WebViewActivity
import com.milera.account.bean.AccountLoginSession
import com.milera.account.utils.ZCoolAccountLogger
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.account.api.RetrofitFactory
import account.model.UserInfo
import account.events.types.ExitEvent
import account.analytics.AccountListeners
import account.analytics.AccountStore
import account.analytics.QuickLoginManager
import app.account.login.LoginModel
import app.account.login.LogoutLambda
import account.util.AccountPrefs
import account.AccountConfig
import account.events.AccountEventHandler

object AccountSdk {
    /**
     * These three properties keep no state of their own; every read and write goes straight to
     * AccountConfig.
     */
    var lastToken: String
        get() = AccountConfig.lastToken
        set(value) { AccountConfig.lastToken = value }
    var envMode: Int
        get() = AccountConfig.envMode
        set(value) { AccountConfig.envMode = value }
    var appContextRef: WeakReference<Context>?
        get() = AccountConfig.appContextRef
        set(value) { AccountConfig.appContextRef = value }

    @JvmStatic
    fun getUserInfo(context: Context) {
        // Does nothing when no user is stored. Otherwise it calls LoginModel.getUserInfo on the
        // main dispatcher with the user's app token and true.
        val user = getCurrentUser(context) ?: return
        GlobalScope.launch(Dispatchers.Main) {
            val model = LoginModel(context.applicationContext as Application)
            model.getUserInfo(user.getAppToken(), true)
        }
    }

    @JvmStatic
    fun login(context: Context, scenesEnter: String? = null) {
        ZCoolAccountLogger.debug("login... context: ${context.javaClass.simpleName}")
        val session = AccountLoginSession().apply { setScenesEnter(scenesEnter) }
        // A pre-login result from GYManager that is still valid selects the quick-login screen;
        // otherwise the SMS login screen starts with the same session.
        val preLoginResultValid = GYManager.getInstance().isPreLoginResultValid
        ZCoolAccountLogger.debug("QuickLoginManager isPreLoginResultValid. valid: $preLoginResultValid")
        if (preLoginResultValid) {
            val intent = Intent(context, AccountQuickLoginActivity::class.java).apply {
                putExtra("login_session", session)
                // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
                // not an Activity.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
            ZCoolAccountLogger.debug("loginInternal --> started AccountQuickLoginActivity.")
        } else {
            LoginSmsActivity.start(context, session)
            ZCoolAccountLogger.debug("loginInternal --> started LoginSmsActivity.")
        }
    }

    @JvmStatic
    fun logout(context: Context) {
        ZCoolAccountLogger.debug("logout...")
        // Without a stored user, logout does nothing: no remote call, no clearing and no listener
        // calls.
        val user: UserInfo = getCurrentUser(context) ?: return
        val application = context.applicationContext as Application
        // The remote logout runs asynchronously on model.dispatcher. The local state below is
        // cleared at once, whether or not that call succeeds.
        GlobalScope.launch {
            val model = LoginModel(application)
            val api = RetrofitFactory.instance.getService(getApiHost(), true)
            withContext(model.dispatcher) { LogoutLambda(api, user)() }
        }
        // The in-memory user and the saved account_bean entry are both cleared while holding the
        // AccountStore lock.
        synchronized(AccountStore.INSTANCE) {
            AccountStore.userBean = null
            AccountPrefs.putAccountString(context, "account_bean", "")
        }
        val exitEvent = ExitEvent()
        // Listeners run synchronously on the caller's thread while this lock is held, and all of
        // them get the same ExitEvent instance.
        synchronized(AccountListeners.INSTANCE) {
            for (listener in AccountListeners.listeners) {
                listener.onLogout(exitEvent)
            }
        }
        QuickLoginManager.preGetPhone(context, 2)
    }

    @JvmStatic
    fun addAccountEventListener(listener: AccountEventHandler) {
        AccountListeners.INSTANCE.addListener(listener)
    }

    @JvmStatic
    fun getCurrentUser(context: Context): UserInfo? = AccountStore.INSTANCE.loadUser(context)

    @JvmStatic
    fun getApiHost(): String {
        return AccountConfig.getApiHost()
    }

    @JvmStatic
    fun getFeedbackHost(): String {
        return AccountConfig.getFeedbackHost()
    }

    @JvmStatic
    fun getPassportHost(): String {
        return AccountConfig.getPassportHost()
    }

    @JvmStatic
    fun isLoggedIn(context: Context): Boolean {
        // A stored user with a null or empty token counts as not logged in.
        val token: String? = AccountStore.INSTANCE.loadUser(context)?.getAppToken()
        return !token.isNullOrEmpty()
    }

    @JvmStatic
    fun openIdentityEdit(activity: Activity) {
        // An envMode of 1 selects the test host's pre path and 2 selects the beta path. Any other
        // value opens the plain portal path.
        val url: String = when (envMode) {
            1 -> "https://h5-test.photo-group.example/pre/portal/account-manage/index.html#/identity-edit"
            2 -> "https://h5.photo-group.example/beta/portal/account-manage/index.html#/identity-edit"
            else -> "https://h5.photo-group.example/portal/account-manage/index.html#/identity-edit"
        }
        WebViewActivity.start(activity, url)
    }
}
