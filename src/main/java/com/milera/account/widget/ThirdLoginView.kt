/*
 * A FrameLayout that inflates the third-party login layout into itself. It routes WeChat button
 * clicks through a DebouncedClickListener with a 1000 ms window. The host supplies two lambdas
 * through setters: a check of whether the rules were agreed to, and a click interceptor.
 * handleLoginResult starts the shared-config login for result code 4 only.
 */
package com.milera.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import account.analytics.ShareConfigHolder
import app.login.click.DebouncedClickListener
import com.milera.account.R
import com.milera.account.databinding.AccountThirdLoginBinding

class ThirdLoginView : FrameLayout {

    /**
     * attachToParent is true, so the layout is added to this view on first access, which happens
     * in init.
     */
    private val dataBinding by lazy { DataBindingUtil.inflate<AccountThirdLoginBinding>(LayoutInflater.from(context), R.layout.account_third_login, this, true) }

    /**
     * Returns false until setOnCheckIsAgreeRule replaces it.
     */
    @JvmField
    var agreeRuleChecker = { false }

    /**
     * Does nothing until setOnClickLoginIntercept replaces it.
     */
    @JvmField
    var loginInterceptor = {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        dataBinding.loginWechat.setOnClickListener(
            DebouncedClickListener(dataBinding.loginWechat, 1000, this)
        )
    }

    /**
     * 处理登录结果
     */
    fun handleLoginResult(code: Int) {
        // Any other code is ignored; a null shareConfig also makes code 4 do nothing.
        if (code == 4) {
            ShareConfigHolder.shareConfig?.login()
        }
    }

    /**
     * 检查是否同意协议
     */
    fun setOnCheckIsAgreeRule(listener: () -> Boolean) {
        this.agreeRuleChecker = listener
    }

    /**
     * 点击的时候拦截
     */
    fun setOnClickLoginIntercept(listener: () -> Unit) {
        this.loginInterceptor = listener
    }
}
