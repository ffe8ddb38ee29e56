/*
 * Extends CommentViewModel with a repository slot, a lazily built report request and a string
 * LiveData. A static helper sends a tracking event after a comment succeeds.
 */
package com.milera.community.ui.comment.viewmodel

import androidx.lifecycle.MutableLiveData
import app.comment.reply.CommentReportRequest
import app.comment.reply.ExpandedCommentTracker
import app.base.util.ViewUtils
import com.milera.community.ui.comment.bean.CommentBean

class CommentInputViewModel : CommentViewModel() {

    var repository: ExpandedCommentTracker? = null

    val dataSource: CommentReportRequest by lazy {
        // Built on first access from objectId and objectType, so both must be set before
        // dataSource is read.
        CommentReportRequest(objectId, true, objectType)
    }

    val resultLiveData: MutableLiveData<String> by lazy {
        MutableLiveData()
    }

    companion object {
        @JvmStatic
        fun reportCommentSuccess(model: CommentInputViewModel, bean: CommentBean?, isReply: Boolean) {
            // A null bean sends no event.
            if (bean == null) {
                return
            }
            ViewUtils.trackEvent("contentCommentSuccess", hashMapOf<String, Any?>().apply {
                put("content_id", ViewUtils.toInteger(model.objectId))
                put("content_tag", model.objectType)
                put("author_id", bean.creator)
                put("source_page", model.sourcePage)
                put("publish_time", bean.createTime)
                put("comment_id", bean.id)
                // isReply picks "reply" over "publish", while area_name is always the same fixed
                // value.
                put("comment_type", if (isReply) "reply" else "publish")
                put("area_name", "float_window")
            })
        }
    }
}
