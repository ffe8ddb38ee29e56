/*
 * Turns an order update into the button-text callback, passing button text, status text and
 * whether btn_display equals 1. A null order skips the callback, but the adapter is still
 * notified.
 */
package app.im.ui.order.click

import com.im.imui.ui.bean.OldOrderBean
import com.im.imui.ui.desgin.ImHorizontalAdapter

/**
 * 订单卡片按钮文案更新监听器
 */
class OrderButtonTextLambda(private val textFunc: (String?, String, Boolean) -> Unit, private val adapter: ImHorizontalAdapter) :
    (OldOrderBean?) -> Unit {

    override fun invoke(order: OldOrderBean?) {
        order?.let {
            textFunc(it.btn_text, it.status_text, it.btn_display == 1)
        }
        // 通知 adapter 更新
        adapter.updateItemListener.invoke()
    }
}
