/*
 * Base screen that offers one lazily created loading dialog and short toasts. showLoading and
 * dismissLoading check isShowing, so repeated calls do nothing extra. finish dismisses the dialog
 * first so it does not outlive the window, and that call creates the dialog even if it was never
 * shown.
 */
package com.milera.account.base

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import account.listeners.LoadingDialog

abstract class BaseAccountActivity : AppCompatActivity() {

    private val loadingDialogLazy by lazy {
        LoadingDialog(this)
    }

    override fun finish() {
        dismissLoading()
        super.finish()
    }

    fun dismissLoading() {
        if (getLoadingDialog().isShowing) {
            getLoadingDialog().dismiss()
        }
    }

    fun getLoadingDialog(): LoadingDialog {
        return loadingDialogLazy
    }

    fun showLoading() {
        if (!getLoadingDialog().isShowing) {
            getLoadingDialog().show()
        }
    }

    fun showMessageById(@StringRes messageId: Int) {
        val message = getString(messageId)
        showMessage(message)
    }

    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

}
