/*
 * Sets up the comment dialog's list once a context is available. It registers one holder for
 * comment rows and one for the folded marker row, takes its items from the view model's comments,
 * and attaches a vertical LinearLayoutManager. Comment row actions are forwarded to
 * CommentDialogFragment's static helpers, with this fragment passed in. The folded row callback
 * expands hidden comments and updates the load-more state.
 */
package app.comment.dialog

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.comment.viewmodel.callbacks.FoldedExtendPredicate
import app.ui2.getSafeContext
import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.bean.FoldedItemBean
import com.milera.community.ui.comment.holder.CommentItemHolder
import com.milera.community.ui.comment.holder.FoldedItemHolder
import com.milera.community.ui.comment.view.CommentDialogFragment
import com.milera.community.ui.comment.viewmodel.CommentInputViewModel

class CommentDialogSetup(val fragment: CommentDialogFragment) : Function0<Unit> {

    override fun invoke() {
        // Without a context nothing is set up, so the list is left with no adapter or layout
        // manager.
        val context = fragment.getSafeContext() ?: return
        val commentListView: RecyclerView? = fragment.commentListView
        val commentAdapter = fragment.commentAdapter

        commentAdapter.run {
            // 注册评论 Item
            register(CommentBean::class.java, CommentItemHolder(context, {
                comment: CommentBean, position: Int ->
                CommentDialogFragment.handleItemClick(fragment, comment, position)
            }, {
                CommentDialogFragment.enterReplyMode(fragment, it)
            }, {
                comment: CommentBean, position: Int ->
                CommentDialogFragment.likeComment(fragment, comment, position)
            }, {
                comment: CommentBean, position: Int ->
                CommentDialogFragment.showReplyHint(fragment, comment, position)
            }, {
                CommentDialogFragment.openCreatorProfile(fragment, it)
            }))

            // 注册折叠位置 Item
            register(FoldedItemBean::class.java, FoldedItemHolder(context, {
                val cvm = fragment.viewModel as CommentInputViewModel
                // Only when the folded marker has been added does it walk the comments backward
                // with FoldedExtendPredicate. It then re-posts the current count so count
                // observers refresh.
                if (cvm.foldedItem.added)  {
                    with(cvm) { comments.iterateBackward(itemPredicate = FoldedExtendPredicate(cvm)) }
                    cvm.countData.postValue(cvm.countData.value)
                }
                // A true flag refreshes the input hint, re-enables loading more and scrolls down
                // 200 pixels. A false flag finishes loading with no more data.
                if (it) {
                    fragment.inputView?.updateHint(fragment.replyMode)
                    fragment.refreshLayout?.setNoMoreData(false)
                    if (fragment.commentListView?.layoutManager is LinearLayoutManager) {
                        fragment.commentListView?.smoothScrollBy(0, 200)
                    }
                }
                else{
                    fragment.refreshLayout?.finishLoadMoreWithNoMoreData()
                }
            }))
        }

        // Items come from the view model's comments, the same collection the folded callback walks
        // with FoldedExtendPredicate.
        commentAdapter.items = (fragment.viewModel as CommentInputViewModel).comments

        commentListView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        commentListView?.adapter = commentAdapter
    }
}
