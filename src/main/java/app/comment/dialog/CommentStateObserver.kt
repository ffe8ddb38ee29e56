/*
 * Maps the comment list's integer load state to changes in the dialog: the loading view, input
 * view, empty or error tip, and the refresh layout's load-more state. The value must be an Int or
 * the cast throws, and codes not listed leave the UI unchanged.
 */
package app.comment.dialog

import androidx.lifecycle.Observer
import app.common.ToastUtil
import app.base.util.ViewUtils
import com.milera.community.R
import com.milera.community.ui.comment.view.CommentDialogFragment

class CommentStateObserver(val fragment: CommentDialogFragment): Observer<Any?>{
    override fun onChanged(t: Any?) {
        when (t as Int) {

            /**
             * 加载评论列表
             */
            -3 -> { // 网络错误
                fragment.inputView?.refreshViews()
                fragment.loadingView?.dismiss()
                fragment.defaultView?.showTip(R.mipmap.common_no_net,
                        ViewUtils.getString(R.string.common_text_no_net),
                        ViewUtils.getString(R.string.common_text_error_view_retry), -1, -13)
                // The retry button calls loadComments(true), so loading can be retried from the
                // tip itself.
                fragment.defaultView?.setButtonClickListener {
                    fragment.loadComments(true)
                }
                // Load more is turned off and finished with no more data, so the footer does not
                // keep loading after the error.
                fragment.refreshLayout?.setEnableLoadMore(false)
                fragment.refreshLayout?.finishLoadMoreWithNoMoreData()
            }

            1 -> { // 加载中
                fragment.loadingView?.show()

                fragment.hideDefaultView()
            }

            // State 3 clears the loading view and any tip but leaves the refresh layout unchanged.
            3 -> {
                fragment.inputView?.refreshViews()
                fragment.loadingView?.dismiss()
                fragment.hideDefaultView()
            }

            -1 -> { // 没有评论
                fragment.loadingView?.dismiss()
                fragment.loadingView?.dismiss()
                fragment.defaultView?.showTip(R.mipmap.common_no_data,
                        ViewUtils.getString(R.string.text_no_comment),
                        "", -1, -13)

                // As with the network error, an empty list disables load more and ends it with no
                // more data.
                fragment.refreshLayout?.setEnableLoadMore(false)
                fragment.refreshLayout?.finishLoadMoreWithNoMoreData()
            }

            // State 2 ends one load-more page and allows further pages to load.
            2 -> {
                fragment.inputView?.refreshViews()
                fragment.loadingView?.dismiss()
                fragment.refreshLayout?.finishLoadMore()
                fragment.refreshLayout?.setNoMoreData(false)
            }

            -4 -> {
                // State -4 ends the page and marks that no more comments follow.
                fragment.inputView?.refreshViews()
                fragment.loadingView?.dismiss()
                fragment.refreshLayout?.finishLoadMore()
                fragment.refreshLayout?.finishLoadMoreWithNoMoreData()
            }

            -2 -> { // 无网络提示
                fragment.inputView?.refreshViews()
                fragment.loadingView?.dismiss()
                fragment.refreshLayout?.finishLoadMore()
                // Unlike -3, this code keeps the current list and shows only a toast after ending
                // the load-more.
                ToastUtil.show(ViewUtils.getString(R.string.common_text_no_net))
            }
        }
    }
}
