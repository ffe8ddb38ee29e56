/*
 * Base for login screens that need an AccountLoginSession and share one flow tracked in
 * ActivityStack.activities. onCreate takes the session from the "login_session" extra, gives it to
 * the view model, then registers with EventBus, the stack and the account listeners; finish, or
 * onDestroy when not finishing, undoes those steps. The first login event closes every other
 * listening login screen and stops the end-of-flow notice. Without such an event, closing the last
 * screen on the stack tells all listeners the login flow has finished. Only the topmost screen
 * handles third-party login codes.
 */
package com.milera.account.base

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import app.ui.thirdLoginCoroutine
import kotlinx.coroutines.launch
import account.events.AccountEventHandler
import account.events.types.LoginCodeEvent
import account.events.types.LoginEvent
import account.events.types.LoginFinishEvent
import account.analytics.AccountHolder
import account.analytics.AccountListeners
import account.analytics.ActivityStack
import com.milera.account.bean.AccountLoginSession
import com.milera.account.utils.ZCoolAccountLogger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseLoginAccountActivity<D : ViewDataBinding, VM : BaseLoginViewModel> : BaseBindingAccountActivity<D>() {

    abstract fun getLoginViewModelClass(): Class<VM>

    abstract fun onLoginSessionReady(session: AccountLoginSession)

    private var finishOnEmpty = true

    private val loginEventListener: AccountEventHandler = object : AccountEventHandler() {
        override fun onLogin(loginEvent: LoginEvent) {
            finishOnEmpty = false
            if (loginEvent.activity != this@BaseLoginAccountActivity) {
                finish()
            }
        }
    }

    private val viewModelLazy by lazy {
        ViewModelProviders.of(this@BaseLoginAccountActivity).get(getLoginViewModelClass())
    }

    val viewModel: VM
        get() = viewModelLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val session = intent.getParcelableExtra<AccountLoginSession>("login_session")

        // Without a session the screen closes before registering anything, and finish still runs
        // its cleanup.
        if (session == null) {
            finish()
            return
        }

        // Set before onLoginSessionReady, so subclasses can read the session from the view model.
        viewModel.session = session

        EventBus.getDefault().register(this)
        onLoginSessionReady(session)

        ActivityStack.activities.add(this)
        AccountHolder.accountConfig?.onActivityAttached(this)

        AccountListeners.INSTANCE.addListener(loginEventListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A screen destroyed without finish undoes its registration here; otherwise finish already
        // did. The listener is always removed, under the same lock finish holds while it iterates.
        if (!isFinishing) {
            EventBus.getDefault().unregister(this)
            ActivityStack.activities.remove(this)
            AccountHolder.accountConfig?.onActivityDetached(this)
        }
        synchronized(AccountListeners.INSTANCE) {
            AccountListeners.listeners.remove(loginEventListener)
        }
    }

    override fun finish() {
        super.finish()
        EventBus.getDefault().unregister(this)

        val activities = ActivityStack.activities
        activities.remove(this)
        AccountHolder.accountConfig?.onActivityDetached(this)
        if (!finishOnEmpty) {
            return
        }
        // Example: with screens A and B on the stack, closing B leaves one screen and sends
        // nothing; closing A then empties the stack and sends LoginFinishEvent.
        if (activities.size == 0) {
            val event = LoginFinishEvent()
            synchronized(AccountListeners.INSTANCE) {
                for (listener in AccountListeners.listeners) {
                    listener.onLoginFinish(event)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountThirdLoginEvent(event: LoginCodeEvent) {
        val activities = ActivityStack.activities
        // The check compares identity, so only the most recently added screen handles the code.
        // The coroutine runs in lifecycleScope and is cancelled when the screen is destroyed.
        val current = if (activities.isEmpty()) null else activities.last()
        if (current !== this) {
            return
        }
        ZCoolAccountLogger.debug("${event.loginMethod};${event.code}, 当前页面: ${javaClass.name}")
        lifecycleScope.launch { thirdLoginCoroutine(viewModel, event.code) }
    }

}
