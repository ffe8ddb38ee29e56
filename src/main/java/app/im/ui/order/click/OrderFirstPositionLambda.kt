/*
 * Refreshes the adapter only when the position is 0; every other position is ignored.
 */
package app.im.ui.order.click

import com.im.imui.ui.desgin.ImHorizontalAdapter

/**
 * 位置为 0 时触发 adapter 更新
 */
class OrderFirstPositionLambda(private val adapter: ImHorizontalAdapter) : (Int) -> Unit {

    override fun invoke(position: Int) {
        if (position == 0) {
            adapter.updateItemListener()
        }
    }
}
