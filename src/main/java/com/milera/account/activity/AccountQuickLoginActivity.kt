/*
 * Shows a one-tap phone login screen: once the base class reports a login session,
 * onLoginSessionReady registers for EventBus, wires every button and fills the phone number,
 * carrier line and agreement text through updateLoginInfo. Pressing login with the agreement
 * checked asks QuickLoginManager's API for a token, and LoginTokenCallback passes it to
 * QuickLoginCoroutine. A LogoutEvent refreshes the displayed details, and EventBus is released in
 * both finish and onDestroy. Each click listener ignores repeat taps by keeping the time of its
 * last accepted click in the view's R.id.id_click_to tag.
 */
package com.milera.account.activity

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.milera.account.R
import com.milera.account.analytics.ElementType
import com.milera.account.analytics.ScreenName
import com.milera.account.base.BaseLoginAccountActivity
import com.milera.account.bean.AccountLoginSession
import com.milera.account.databinding.AccountActivityQuickLoginBinding
import com.milera.account.utils.ZCoolAccountLogger
import com.milera.account.viewmodel.LoginQuickViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import account.AccountConfig
import account.events.types.LogoutEvent
import account.login.QuickLoginCoroutine
import account.model.AuthCredentials
import account.analytics.QuickLoginManager
import account.analytics.QuickLoginNetworkMonitor
import account.listeners.quickLoginAgreeCoroutine
import account.util.AgreementUtils
import app.keyboard.handler.LoginCallback

class AccountQuickLoginActivity : BaseLoginAccountActivity<AccountActivityQuickLoginBinding, LoginQuickViewModel>() {

    /**
     * Delivered only while registered, which starts in onLoginSessionReady, so events posted
     * before the session is ready are not received here.
     */
    @Subscribe
    fun eventBusPreLogin(ignore: LogoutEvent) {
        ZCoolAccountLogger.debug("eventBusPreLogin received ...")
        updateLoginInfo()
    }

    /**
     * Registration happens only once a session is ready, so the activity may close without ever
     * being registered; the isRegistered check covers that, and onDestroy repeats it.
     */
    override fun finish() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.finish()
    }

    override fun onDestroy() {
        // Turns off the network monitor that onLoginSessionReady turned on.
        QuickLoginNetworkMonitor.onNetworkChanged(false)
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onStart() {
        super.onStart()
        ZCoolAccountLogger.debug("AccountQuickLoginActivity onStart...")
    }

    override fun onStop() {
        super.onStop()
        ZCoolAccountLogger.debug("AccountQuickLoginActivity onStop...")
    }

    override fun getLayoutId(): Int {
        return R.layout.account_activity_quick_login
    }

    override fun getLoginViewModelClass(): Class<LoginQuickViewModel> {
        return LoginQuickViewModel::class.java
    }

    /**
     * The guard matters because EventBus throws if the same subscriber registers twice, which
     * would happen if this callback ran again.
     */
    override fun onLoginSessionReady(loginSession: AccountLoginSession) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        viewModel.trackPageView(ScreenName.QUICK, loginSession)
        QuickLoginNetworkMonitor.onNetworkChanged(true)
        // Throttle windows are 1000 ms for close, feedback, switch account and the agreement box,
        // but only 200 ms for the login button.
        dataBinding.tvClose.setOnClickListener(CloseClickListener(dataBinding.tvClose, 1000, this))
        dataBinding.tvFeedback.setOnClickListener(FeedbackClickListener(dataBinding.tvFeedback, 1000, this))
        dataBinding.tvSwitchAccount.setOnClickListener(
            SwitchAccountClickListener(
                dataBinding.tvSwitchAccount,
                1000,
                this,
                loginSession
            )
        )
        dataBinding.tvLoginBtn.setOnClickListener(LoginClickListener(dataBinding.tvLoginBtn, 200, this))
        dataBinding.accountAgreement.chbAgreeRule.setOnClickListener(AgreementCheckListener(dataBinding.accountAgreement.chbAgreeRule, 1000, this))
        // Third-party login asks this lambda whether the rules were accepted; it records the click
        // with the current checkbox state and returns that same state.
        dataBinding.thirdLoginView.setOnCheckIsAgreeRule({
            viewModel.trackElementClick(ElementType.LOGIN_WECHAT, dataBinding.accountAgreement.chbAgreeRule.isSelected)
            dataBinding.accountAgreement.chbAgreeRule.isSelected
        })
        // When the box is unchecked this prompts with argument 4, while the main login button
        // prompts with 3, so the two entry points stay distinguishable.
        dataBinding.thirdLoginView.setOnClickLoginIntercept({
            if (!dataBinding.accountAgreement.chbAgreeRule.isSelected) {
                lifecycleScope.launchWhenResumed { quickLoginAgreeCoroutine(4) }
            }
        })
        updateLoginInfo()
    }

    /**
     * Called from onLoginSessionReady and again on each LogoutEvent, so it must be safe to run
     * repeatedly; it overwrites the phone, carrier and agreement views every time.
     */
    fun updateLoginInfo() {
        val quickLoginManager = QuickLoginManager
        val phone = quickLoginManager.getApi().pendingValue
        ZCoolAccountLogger.debug("QuickLoginManager getSecurityPhone --> phone:$phone")
        dataBinding.tvPhoneNumber.text = phone
        val preLoginResult = quickLoginManager.fetchPreLoginResult()

        // update operator service; the operator code may come in either case
        val operator = preLoginResult.operator
        // Only exact upper or lower case codes match: "ct" and "CT" map to the ctcc service text,
        // while "Ct", an unknown code, or an empty or null operator all leave the provider text
        // blank.
        val serviceName = if (TextUtils.isEmpty(operator)) {
            ""
        } else {
            when (operator) {
                "CM", "cm" -> getString(R.string.accountsdk_login_cmcc_service)
                "CT", "ct" -> getString(R.string.accountsdk_login_ctcc_service)
                "CU", "cu" -> getString(R.string.accountsdk_login_cucc_service)
                else -> ""
            }
        }
        dataBinding.tvServiceProvider.text = serviceName

        // Set agreement bind
        AgreementUtils.bindAgreement(dataBinding.accountAgreement, "《${preLoginResult.privacyName}》", preLoginResult.privacyUrl)
    }

    /**
     * The throttle accepts the first click whenever the tag holds no Long; after that, with time
     * 200 and a click accepted at t=1000, a click at t=1150 (150 ms later) is dropped without
     * refreshing the tag, so a click at t=1210 is accepted.
     */
    class LoginClickListener internal constructor(private val clickTarget: View, internal val time: Int, activity: AccountQuickLoginActivity) : View.OnClickListener {
        private val activity: AccountQuickLoginActivity

        init {
            this.activity = activity
        }

        override fun onClick(v: View) {
            val onClickTimestampTag = clickTarget.getTag(R.id.id_click_to)
            if (onClickTimestampTag is Long) {
                val duration = System.currentTimeMillis() - onClickTimestampTag
                if (duration < this.time) {
                    return
                }
                clickTarget.setTag(R.id.id_click_to, System.currentTimeMillis())
            } else {
                clickTarget.setTag(R.id.id_click_to, System.currentTimeMillis())
            }
            activity.viewModel.trackElementClick(ElementType.LOGIN, activity.dataBinding.accountAgreement.chbAgreeRule.isSelected)
            // Without agreement no token is requested; the user is prompted instead. Otherwise
            // loading is shown first, and LoginTokenCallback is left to finish or dismiss it.
            if (!activity.dataBinding.accountAgreement.chbAgreeRule.isSelected) {
                activity.lifecycleScope.launchWhenResumed { activity.quickLoginAgreeCoroutine(3) }
            } else {
                activity.showLoading()
                val quickLoginManager = QuickLoginManager
                val callback = LoginTokenCallback(activity)
                ZCoolAccountLogger.debug("QuickLoginManager getToken.")
                quickLoginManager.getApi().execute(activity, callback)
            }
        }
    }

    /**
     * Uses the same timestamp throttle with a 1000 ms window; finishing also unregisters from
     * EventBus.
     */
    class CloseClickListener internal constructor(private val clickTarget: View, internal val time: Int, activity: AccountQuickLoginActivity) : View.OnClickListener {
        private val activity: AccountQuickLoginActivity

        init {
            this.activity = activity
        }

        override fun onClick(v: View) {
            val onClickTimestampTag = clickTarget.getTag(R.id.id_click_to)
            if (onClickTimestampTag is Long) {
                val duration = System.currentTimeMillis() - onClickTimestampTag
                if (duration < this.time) {
                    return
                }
                clickTarget.setTag(R.id.id_click_to, System.currentTimeMillis())
            } else {
                clickTarget.setTag(R.id.id_click_to, System.currentTimeMillis())
            }
            activity.finish()
        }
    }

    /**
     * Opens the feedback page in WebViewActivity at AccountConfig's feedback host, with the same
     * throttle.
     */
    class FeedbackClickListener internal constructor(private val clickTarget: View, internal val time: Int, activity: AccountQuickLoginActivity) : View.OnClickListener {
        private val activity: AccountQuickLoginActivity

        init {
            this.activity = activity
        }

        override fun onClick(v: View) {
            val onClickTimestampTag = clickTarget.getTag(R.id.id_click_to)
            if (onClickTimestampTag is Long) {
                val duration = System.currentTimeMillis() - onClickTimestampTag
                if (duration < this.time) {
                    return
                }
                clickTarget.setTag(R.id.id_click_to, System.currentTimeMillis())
            } else {
                clickTarget.setTag(R.id.id_click_to, System.currentTimeMillis())
            }
            WebViewActivity.start(activity, AccountConfig.getFeedbackHost())
        }
    }

    /**
     * Keeps the session it was built with so the SMS login screen starts with that same session.
     */
    class SwitchAccountClickListener internal constructor(private val clickTarget: View, internal val time: Int, activity: AccountQuickLoginActivity, loginSession: AccountLoginSession) : View.OnClickListener {
        private val activity: AccountQuickLoginActivity
        private val loginSession: AccountLoginSession

        init {
            this.activity = activity
            this.loginSession = loginSession
        }

        override fun onClick(v: View) {
            val onClickTimestampTag = clickTarget.getTag(R.id.id_click_to)
            if (onClickTimestampTag is Long) {
                val duration = System.currentTimeMillis() - onClickTimestampTag
                if (duration < this.time) {
                    return
                }
                clickTarget.setTag(R.id.id_click_to, System.currentTimeMillis())
            } else {
                clickTarget.setTag(R.id.id_click_to, System.currentTimeMillis())
            }
            LoginSmsActivity.start(activity, loginSession)
        }
    }

    /**
     * Toggles the agreement box that the login button and third-party login both read.
     */
    class AgreementCheckListener internal constructor(private val clickTarget: View, internal val time: Int, activity: AccountQuickLoginActivity) : View.OnClickListener {
        private val activity: AccountQuickLoginActivity

        init {
            this.activity = activity
        }

        override fun onClick(v: View) {
            val onClickTimestampTag = clickTarget.getTag(R.id.id_click_to)
            if (onClickTimestampTag is Long) {
                val duration = System.currentTimeMillis() - onClickTimestampTag
                if (duration < this.time) {
                    return
                }
                clickTarget.setTag(R.id.id_click_to, System.currentTimeMillis())
            } else {
                clickTarget.setTag(R.id.id_click_to, System.currentTimeMillis())
            }
            // Tracking runs before the toggle, so the reported state is the one the user is
            // leaving.
            activity.viewModel.trackElementClick(ElementType.CHECK, activity.dataBinding.accountAgreement.chbAgreeRule.isSelected)
            // setSelected is used as the checked flag, so a later isSelected read reflects this
            // flip at once.
            activity.dataBinding.accountAgreement.chbAgreeRule.setSelected(!activity.dataBinding.accountAgreement.chbAgreeRule.isSelected)
        }
    }

    /**
     * Receives the result of the token request that LoginClickListener starts through
     * QuickLoginManager's API.
     */
    class LoginTokenCallback internal constructor(private val activity: AccountQuickLoginActivity) : LoginCallback {

        /**
         * Loading is not dismissed here; the token and gyUid go to QuickLoginCoroutine, launched
         * in lifecycleScope so it is cancelled if the activity is destroyed.
         */
        override fun onResult(bean: AuthCredentials) {
            val model = activity.viewModel
            val token = bean.token
            val gyUid = bean.gyUid
            // starts the quick login request in the activity's lifecycle scope
            activity.lifecycleScope.launch { QuickLoginCoroutine.run(model, token, gyUid, activity) }
        }

        /**
         * Ends the loading state that LoginClickListener started and shows the error text, falling
         * back to the generic failure string when the message is empty.
         */
        override fun onError(errorMessage: String) {
            activity.dismissLoading()
            activity.showMessage(
                if (TextUtils.isEmpty(errorMessage))
                    activity.getString(R.string.account_login_failed)
                else
                    errorMessage
            )
        }
    }
}
