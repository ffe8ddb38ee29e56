/*
 * Applies the result of a like toggle to the request's comment, then posts the updated comment on
 * success or the error message otherwise.
 */
package app.comment.viewmodel.callbacks

import app.comment.reply.CommentLikeRequest
import com.milera.community.ui.comment.viewmodel.CommentViewModel
import com.milera.core.net.WrapResponse

class CommentPraiseLambda(private val request: CommentLikeRequest,private val viewModel:CommentViewModel) :
    (WrapResponse<Any?>) -> Unit {
    override fun invoke(response: WrapResponse<Any?>) {
        if (response.isSuccessful()) {
            request.comment.index = request.type
            request.comment.isMyPraise = if (request.comment.isMyPraise == 0) 1 else 0
            // The count follows the new flag: flag 0 with count 5 becomes 1 and 6, and flag 1 with
            // 6 becomes 0 and 5.
            request.comment.praiseCount =
                (request.comment.praiseCount + (if (request.comment.isMyPraise == 0) -1 else 1))
        }
        viewModel.eventData.postValue(if (response.isSuccessful()) request.comment else response.msg)
    }

}
