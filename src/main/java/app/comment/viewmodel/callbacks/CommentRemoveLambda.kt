/*
 * Removes a comment from replies or comments, chosen by isReply, and posts it to commentData.
 */
package app.comment.viewmodel.callbacks

import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.viewmodel.CommentViewModel

class CommentRemoveLambda(private val bean: CommentBean,private val viewModel:CommentViewModel) :
() -> Unit{
    override fun invoke() {
        val list = if (bean.isReply) viewModel.replies else viewModel.comments
        // bean.index must be in range for the chosen list.
        list.removeAt(bean.index)
        viewModel.commentData.postValue(bean)
    }
}
