/*
 * Base for phone-flow screens tracked in ActivityStack.pendingActivities. onCreate adds the screen
 * to that list, notifies the account config and registers a listener; finish and onDestroy reverse
 * these steps. Any ActivityEvent closes every screen in the flow except the one it names and stops
 * the cancel notice. Without such an event, finishing the last pending screen sends CancelEvent to
 * all account listeners under their shared lock.
 */
package com.milera.account.base

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProviders
import account.events.AccountEventHandler
import account.events.types.ActivityEvent
import account.events.types.CancelEvent
import account.analytics.AccountHolder
import account.analytics.AccountListeners
import account.analytics.ActivityStack

abstract class BasePhoneAccountActivity<D : ViewDataBinding, VM : BaseLoginViewModel> : BaseBindingAccountActivity<D>() {

    abstract fun getLoginViewModelClass(): Class<VM>

    /**
     * Cleared by the first ActivityEvent; after that, emptying the pending list no longer sends
     * CancelEvent.
     */
    private var finishOnEmpty = true

    private val eventListener = object : AccountEventHandler() {
        override fun onSignalEvent(event: ActivityEvent) {
            finishOnEmpty = false
            if (event.activity != this@BasePhoneAccountActivity) {
                finish()
            }
        }
    }

    /**
     * Looked up through ViewModelProviders on the first getViewModel call, so it is kept across
     * configuration changes.
     */
    private val viewModelLazy by lazy {
        ViewModelProviders.of(this@BasePhoneAccountActivity).get(getLoginViewModelClass())
    }

    fun getViewModel(): VM {
        return viewModelLazy
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.pendingActivities.add(this)
        AccountHolder.accountConfig?.onActivityAttached(this)
        AccountListeners.INSTANCE.addListener(eventListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A screen destroyed without finish (rotation) leaves the pending list and the stack
        // here; finish did that otherwise.
        if (!isFinishing) {
            ActivityStack.pendingActivities.remove(this)
            AccountHolder.accountConfig?.onActivityDetached(this)
        }
        synchronized(AccountListeners.INSTANCE) {
            AccountListeners.listeners.remove(eventListener)
        }
    }

    override fun finish() {
        super.finish()
        val pendingActivities = ActivityStack.pendingActivities
        pendingActivities.remove(this)
        AccountHolder.accountConfig?.onActivityDetached(this)
        if (!finishOnEmpty) {
            return
        }
        // Example: pending screens A and B are closed in turn; only closing the last one, when the
        // size reaches zero, sends CancelEvent.
        if (pendingActivities.size == 0) {
            val event = CancelEvent()
            synchronized(AccountListeners.INSTANCE) {
                for (listener in AccountListeners.listeners) {
                    listener.onAccountEvent(event)
                }
            }
        }
    }

}
