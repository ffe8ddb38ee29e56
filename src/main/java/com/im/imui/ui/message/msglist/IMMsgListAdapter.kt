package com.im.imui.ui.message.msglist

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.im.imui.R
import com.renvozo.modularimframework.bean.delegates.IIMConversationDBView
import com.renvozo.modularimframework.messagelist.adapter.IMDefaultMsgListItemDiffCallback
import com.renvozo.modularimframework.rvfactory.adapter.AbstractPagedListAdapter
import com.renvozo.modularimframework.rvfactory.viewholder.AbstractRecyclerViewViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Rows of the conversation list: the partner's name, the latest message's text and time, and the
 * unread count. Row and avatar clicks go to [clickListener], long presses to [longClickListener].
 */
class IMMsgListAdapter : AbstractPagedListAdapter<IIMConversationDBView>(IMDefaultMsgListItemDiffCallback()) {

    override fun getDelegate(): ItemDelegate {
        val parent = recyclerView ?: throw IllegalStateException("recyclerView not set")
        return object : ItemDelegate(parent) {
            override fun createViewHolder(parent: ViewGroup, viewTypeId: Int): AbstractRecyclerViewViewHolder {
                val view = createView(R.layout.imui_item_conversation)
                view.setOnClickListener(this@IMMsgListAdapter)
                view.setOnLongClickListener(this@IMMsgListAdapter)
                view.findViewById<View>(R.id.iv_avatar).setOnClickListener(this@IMMsgListAdapter)
                return ConversationHolder(view)
            }

            override fun getItemViewType2(position: Int): Int = 0
        }
    }

    class ConversationHolder(itemView: View) : AbstractRecyclerViewViewHolder(itemView) {
        private val name: TextView = itemView.findViewById(R.id.tv_chat_item_name)
        private val text: TextView = itemView.findViewById(R.id.tv_chat_item_text)
        private val time: TextView = itemView.findViewById(R.id.tv_chat_item_time)
        private val unread: TextView = itemView.findViewById(R.id.tv_unread_count)

        private fun bind(item: IIMConversationDBView) {
            val user = item.user?.firstOrNull()
            name.text = user?.screen_name ?: item.group?.name ?: item.conversationId
            text.text = item.latestMsgPayload?.text ?: ""
            time.text = item.latestMsgSendTime?.let {
                SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(it))
            } ?: ""
            unread.visibility = if (item.unreadCount > 0) View.VISIBLE else View.GONE
            unread.text = if (item.unreadCount > 99) "99+" else item.unreadCount.toString()
        }

        override fun onItemsInserted(entity: Any?, position: Int, payloads: List<Any?>?) {
            (entity as? IIMConversationDBView)?.let { bind(it) }
        }

        override fun onItemsRemoved(entity: Any?, position: Int) {
            (entity as? IIMConversationDBView)?.let { bind(it) }
        }
    }
}
