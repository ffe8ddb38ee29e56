/*
 * Builds the dialog's reply list. One item holder gets five click callbacks and is registered for
 * CommentBean items. The adapter receives the view model's replies, and the reply list view gets a
 * decoration, a vertical layout manager and the adapter. Each callback class keeps the fragment
 * and passes its arguments unchanged to a static method on CommentDialogFragment.
 */
package app.comment.dialog

import androidx.recyclerview.widget.LinearLayoutManager
import com.milera.common.ext.addDecoration
import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.decor.ReplyCommentDecoration
import com.milera.community.ui.comment.holder.CommentItemHolder
import com.milera.community.ui.comment.view.CommentDialogFragment
import com.milera.community.ui.comment.viewmodel.CommentInputViewModel
import app.ui2.getSafeContext

/**
 * Sets up the reply list: item holder, items, decoration, layout manager and adapter.
 */
internal class SetupRecyclerAction(
    private val ref: CommentDialogFragment
) : () -> Unit {
    override fun invoke() {
        // Without a context nothing is set up, and the adapter and list stay as they were.
        val ctx = ref.getSafeContext() ?: return
        val holder = CommentItemHolder(
            ctx,
            OnOptionClickRef(ref),
            OnReplyClickRef(ref),
            OnPraiseClickRef(ref),
            OnInputClickRef(ref),
            OnAvatarClickRef(ref)
        )
        // Registers the holder for CommentBean so the adapter can bind those items; this happens
        // before the adapter is attached to the list.
        ref.replyAdapter.register(CommentBean::class.java, holder)

        // The cast throws if the fragment's view model is not a CommentInputViewModel.
        val items = (ref.viewModel as CommentInputViewModel).replies
        ref.replyAdapter.items = items
        // If the list view is null, these three steps are skipped, but the adapter has still been
        // given its items.
        ref.replyListView?.addDecoration(ReplyCommentDecoration())
        ref.replyListView?.layoutManager =
            LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
        ref.replyListView?.adapter = ref.replyAdapter
    }

    class OnOptionClickRef(private val ref: CommentDialogFragment) : (CommentBean, Int) -> Unit {
        override fun invoke(bean: CommentBean, position: Int) = CommentDialogFragment.handleItemClick(ref, bean, position)
    }

    class OnReplyClickRef(private val ref: CommentDialogFragment) : (CommentBean) -> Unit {
        override fun invoke(bean: CommentBean) = CommentDialogFragment.enterReplyMode(ref, bean)
    }

    class OnPraiseClickRef(private val ref: CommentDialogFragment) : (CommentBean, Int) -> Unit {
        override fun invoke(bean: CommentBean, position: Int) =
            CommentDialogFragment.likeComment(ref, bean, position)
    }

    class OnInputClickRef(private val ref: CommentDialogFragment) : (CommentBean, Int) -> Unit {
        override fun invoke(bean: CommentBean, position: Int) =
            CommentDialogFragment.showReplyHint(ref, bean, position)
    }

    class OnAvatarClickRef(private val ref: CommentDialogFragment) : (CommentBean) -> Unit {
        override fun invoke(bean: CommentBean) = CommentDialogFragment.openCreatorProfile(ref, bean)
    }
}
