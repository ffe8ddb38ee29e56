/*
 * Zero-argument click action that asks the comment holder to open a reply for this item.
 */
package app.message.card.action

import com.milera.community.ui.message.bean.CommentBean
import com.milera.community.ui.message.card.CommentMsgViewHolder

class CommentReplyAction (
  private val holder: CommentMsgViewHolder,
  private val item: CommentBean
  ) : () -> Unit {

  override fun invoke() {
    val replyFunc = holder.replyFunc
    val id = item.commentId
    // Without a comment id nothing happens; a missing user id or content type is sent as 0.
    if (id != null) {
      replyFunc(id, item.fromUserId ?: 0, item.contentType ?: 0, item.username, {})
    }
  }
}
