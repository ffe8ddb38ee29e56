/*
 * Merges one page of server comments into viewModel.comments. A non-"0" error code posts -3 when
 * the list is empty and -2 otherwise, and a first page clears the list before merging. countData
 * gets the server total; without a next page loadComments(refresh) is called, otherwise statusData
 * becomes 2.
 */
package app.comment.viewmodel.callbacks

import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.viewmodel.CommentViewModel
import com.milera.core.net.WrapListResponse

/**
 * 评论分页回调
 */
internal class CommentPageCallback(
        private val viewModel: CommentViewModel,
        private val refresh: Boolean) : ((WrapListResponse<CommentBean>) -> Unit) {

    override fun invoke(it: WrapListResponse<CommentBean>) {
        if (it.errorCode != "0") {
            viewModel.statusData.postValue(if (viewModel.comments.isEmpty()) {
                -3
            } else {
                -2
            })
            return
        }
        if (it.isFirstPage) {
            viewModel.comments.clear()
        }
        //新数据插在最后一个未折叠的评论之后
        var insertIndex = viewModel.comments.size
        // Example: for the entries unfolded, unfolded, folded, the walk returns true for the
        // folded one and false at index 1, so the page goes in at 2.
        with(viewModel) { comments.iterateBackward { commentBean, i ->
            if (commentBean.isFolded.not()) {
                insertIndex = i + 1
                false
            } else {
                true
            }
        } }

        viewModel.comments.addAll(insertIndex, it.datas)

        viewModel.countData.postValue(it.total)

        if (it.hasNext.not()) {
            viewModel.loadComments(refresh)
        } else {
            viewModel.statusData.postValue(2)
        }
    }
}
