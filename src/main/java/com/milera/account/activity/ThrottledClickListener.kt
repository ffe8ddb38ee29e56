/*
 * Keeps the last accepted click time as a tag on the target view under R.id.id_click_to. For
 * example, with a tag of 10,000 ms, a click at 10,600 is dropped, while one at 11,000 opens the
 * page and stores 11,000.
 */
package com.milera.account.activity

import android.view.View
import lib.member.account.AccountSdk
import com.milera.account.R

/**
 * Opens the feedback page, ignoring clicks that come within a second of the previous one.
 */
class ThrottledClickListener(
    private val targetView: View,
    delay: Int,
    private val activity: LoginPasswordActivity
    ) : View.OnClickListener {

    override fun onClick(v: View?) {
        val id_click_to = R.id.id_click_to
        val lastTimeTag = targetView.getTag(id_click_to)
        // Before the first click there is no tag, so the first click always passes.
        if (lastTimeTag is Long) {
            val newTime = System.currentTimeMillis()
            if (newTime - lastTimeTag < 1000) {
                return
            }
        }
        targetView.setTag(id_click_to, System.currentTimeMillis())
        WebViewActivity.start(activity, AccountSdk.getFeedbackHost())
    }
}
