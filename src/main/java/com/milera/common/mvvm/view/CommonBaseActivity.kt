/*
 * Activity base on top of BaseActivity that adds a back-press callback and reports page start and
 * stop through ViewUtils for pages whose getPageTag is not empty.
 */
package com.milera.common.mvvm.view

import android.os.Bundle

import androidx.activity.addCallback
import androidx.annotation.CallSuper

import app.base.util.ViewUtils

import com.milera.common.mvvm.viewmodel.CommonVM

abstract class CommonBaseActivity<VM : CommonVM> : BaseActivity<VM>() {

    open fun shouldInterceptBack() = true
    open fun getPageTag(): String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 读取 ViewModel，结果不使用
        isViewModelInitialized()
        // When shouldInterceptBack returns true, the callback disables itself and dispatches
        // again, so the next callback or the default back action handles this and later presses.
        // When it returns false, the callback consumes the press.
        onBackPressedDispatcher.addCallback {
            if (shouldInterceptBack()) {
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }


    @CallSuper
    override fun onDestroy() {
        isViewModelInitialized()
        super.onDestroy()
    }


    override fun onStart() {
        super.onStart()
        if (getPageTag().isNotEmpty()) {
            ViewUtils.onPageStart(getPageTag())
        }
    }

    override fun onStop() {
        super.onStop()
        if (getPageTag().isNotEmpty()) {
            ViewUtils.onPageEnd(getPageTag())
        }
    }
}
