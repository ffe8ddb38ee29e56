/*
 * Forwards a child click in a chat image item to the holder's listener along with the bound
 * message; nothing happens when the holder has no listener.
 */
package app.chat.ui.item

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.im.imui.ui.card.ImageFourPrivateChatItemHolder
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean

class ImageItemClickListener(
    private val holder: ImageFourPrivateChatItemHolder,
    private val messageEntity: IIMMessageBean
) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The cast throws if the clicked child is not an ImageView.
        holder.listener?.onMessageAction(
            view as ImageView,
            messageEntity
        )
    }
}
