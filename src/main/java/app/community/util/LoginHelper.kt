/*
 * Gates user actions on the account SDK's login and phone-binding state. actionWithLogin runs the
 * action at once when the user is logged in; otherwise it shows a network-error toast or hands the
 * action to ContinueActionAfterLoginHelper, and returns false. showLoginIfNeeded and
 * LoginRedirectCallback handle the phone step: a logged-out user gets the login page, and a
 * logged-in user without a phone gets a bind-phone dialog whose positive answer opens the verify
 * or bind page.
 */
package app.community.util

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.milera.account.activity.AccountBindPhoneActivity
import com.milera.account.activity.AccountVerifyPhoneActivity
import account.events.AccountEventHandler
import account.events.bindPhoneDialogCoroutine
import lib.member.account.AccountSdk as ZCoolAccount
import app.base2.BaseApplication
import app.common.ToastUtil
import app.base.util.ViewUtils
import com.blankj.utilcode.util.NetworkUtils
import com.milera.common.R
import com.milera.community.utils.ContinueActionAfterLoginHelper

object LoginHelper {

    @JvmField
    var loginRequestCode: Int? = null

    @JvmField
    var lastLoginPhone: String = ""

    @JvmField
    var loginInProgress: Boolean = false


    /**
     * 根据用户登录状态的不同，执行对应的回调
     */
    fun actionWithLogin(
        activity: FragmentActivity,
        fallbackAction: (() -> Unit)? = null,
        actionContinue: () -> Unit = NoOpAction
    ) = if (!isLoggedIn()) {
        // Without a connection the login flow is not started, and neither callback runs.
        if (!NetworkUtils.isConnected())
            ToastUtil.showToast(ViewUtils.getString(R.string.common_text_net_error))
        else {
            // LoginActionCallback receives both the continue and the fallback action, so it
            // handles the login outcome.
            ContinueActionAfterLoginHelper.getInstance().action(activity, LoginActionCallback(activity, actionContinue, fallbackAction))
        }
        // False means the action did not run now; true in the branch below means it already ran.
        false
    } else {
        actionContinue.invoke()
        true
    }

    /**
     * 判断是否登录
     */
    @JvmStatic
    fun isLoggedIn(): Boolean {
        return ZCoolAccount.isLoggedIn(BaseApplication.sApplication)
    }

    /**
     * 判断手机号是否空
     */
    @JvmStatic
    fun hasBoundPhone(): Boolean {
        return if (ZCoolAccount.isLoggedIn(BaseApplication.sApplication)) {
            // A missing user or a null phone counts as an empty phone, so the result is false.
            val phone = ZCoolAccount.getCurrentUser(BaseApplication.sApplication)?.phone ?: ""
            return !TextUtils.isEmpty(phone)
        } else {
            false
        }
    }

    /**
     * 检查是否绑定手机号，如果没有的话，继续调起绑定手机号页面
     */
    fun showLoginIfNeeded(activity: FragmentActivity, openLogin: Boolean) {
        if (hasBoundPhone()) {
            return
        }
        if (!isLoggedIn()) {
            if (openLogin) {
                openLoginPage(activity, "detail_page")
            }
            return
        }
        val callback: (Boolean) -> Unit = LoginRedirectCallback(activity, openLogin)
        // The dialog coroutine is suspended until the activity is resumed, so it is not shown
        // while the activity is in the background.
        activity.lifecycleScope.launchWhenResumed {
            activity.bindPhoneDialogCoroutine(
                callback
            )
        }
    }

    fun ensureLogin(context: Activity): Boolean {
        if (!LoginHelper.isLoggedIn()) {
            openLoginPage(context)
            return false
        }
        return true
    }

    /**
     * 打开登录页
     */
    fun openLoginPage(
        activity: Activity,
        type: String? = null,
        callback: AccountEventHandler? = null
    ) {
        ZCoolAccount.login(activity, type)
        // The listener is registered after login has started, and it is not removed here.
        if (callback != null) {
            ZCoolAccount.addAccountEventListener(callback)
        }
    }

    class LoginRedirectCallback(private val activity: FragmentActivity, private val openLogin: Boolean) : (Boolean) -> Unit{
        override fun invoke(p1: Boolean) {
            // A false answer leaves the user on the current screen.
            if (p1) {
                // The user may have logged out since the dialog opened; if so, and login is
                // allowed, login opens again with the same type that showLoginIfNeeded uses.
                if (!isLoggedIn()) {
                    if (openLogin) {
                        ZCoolAccount.login(activity, "detail_page")
                    }
                } else {
                    ZCoolAccount.getCurrentUser(activity)?.let {
                        val phone = it.phone ?: ""
                        // A user with a phone on record goes to verification, and one without a
                        // phone goes to binding.
                        val intent =
                            if (phone.isNotEmpty()) Intent(activity, AccountVerifyPhoneActivity::class.java)
                            else Intent(activity, AccountBindPhoneActivity::class.java)
                        activity.startActivity(intent)
                    }
                }
            }
        }
    }
}
