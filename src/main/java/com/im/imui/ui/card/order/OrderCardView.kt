/*
 * Custom ConstraintLayout that inflates the order card layout into itself and holds an optional
 * request id.
 */
package com.im.imui.ui.card.order

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.misc.util.AppUtils3
import com.im.imui.R

class OrderCardView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {
    /**
     * Computed on every read: returns the host activity only when the context is a
     * FragmentActivity that AppUtils3 reports alive, otherwise null.
     */
    private val theActivity
        get() = if ((context is FragmentActivity) && AppUtils3.isContextAlive(context)) {
            context as FragmentActivity
        } else {
            null
        }

    var requestId: String? = null

    init {
        inflate(context, R.layout.imui_layout_order_card, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
}
