/*
 * Switches an order card between its action button and a plain status label, using a (text,
 * status, display) callback of the same shape OrderButtonTextLambda takes.
 */
package app.im.ui.order.click

import android.view.View
import android.widget.TextView
import app.base.util.ViewUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.im.imui.R

/**
 * 订单卡片状态更新监听器
 */
class OrderCardStatusLambda(private val textView: TextView, private val helper: BaseViewHolder) :
    (String?, String, Boolean) -> Unit {

    override fun invoke(text: String?, status: String, display: Boolean) {
        // Exactly one of the status view and the button is left visible, so each branch sets both
        // views; for example, display true hides cardStatus and shows the button text.
        if (display) {
            // 有按钮时, 更新按钮
            textView.text = text
            ViewUtils.setVisibilitySafely(helper.getView<View>(R.id.cardStatus), View.GONE)
            ViewUtils.setVisibilitySafely(textView, View.VISIBLE)
        } else {
            // 无按钮时, 显示状态
            ViewUtils.setVisibilitySafely(helper.getView<View>(R.id.cardStatus), View.VISIBLE)
            helper.getView<TextView>(R.id.cardStatus).text = status
            ViewUtils.setVisibilitySafely(textView, View.GONE)
        }
    }
}
