/*
 * Inflates a loading layout into a vertical LinearLayout and toggles its visibility, with an
 * optional tips text.
 */
package com.milera.common.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatTextView
import com.milera.common.R
import app.base.util.hide
import app.base.util.isContextValid
import app.base.util.show

@Keep
class LoadingView(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var tipsView: AppCompatTextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_loading, this, true)
        orientation = VERTICAL
        tipsView = findViewById(R.id.tips_view)
    }

    fun dismiss() {
        hide(this@LoadingView)
    }

    fun show(tipsText: String = "") {
        // Nothing is shown when isContextValid returns false for the view's context.
        if (!isContextValid(context)) {
            return
        }
        show(this@LoadingView)
        // An empty tipsText leaves the tips view's visibility and previous text unchanged, so text
        // from an earlier show call can remain.
        if (!TextUtils.isEmpty(tipsText)) {
            tipsView?.let { show(it) }
            tipsView?.text = tipsText
        }
    }
}
