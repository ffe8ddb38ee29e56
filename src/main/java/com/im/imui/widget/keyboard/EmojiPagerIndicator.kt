package com.im.imui.widget.keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.util.Pools
import app.utils.dpToPx

/**
 * The row of dots under the emoji pager, one per page of the current category. Dots taken out
 * are kept in [viewPool] for the next category.
 */
class EmojiPagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val viewPool: Pools.Pool<View> = Pools.SimplePool(MAX_DOTS)

    val dotSize: Int = dpToPx(6)

    val dotSpacing: Int = dpToPx(3)

    companion object {
        private const val MAX_DOTS = 10
    }
}
