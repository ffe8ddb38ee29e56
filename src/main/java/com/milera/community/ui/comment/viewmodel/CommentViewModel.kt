/*
 * Backs a comment screen: handleBundle fills in the target object's id, type and reply context,
 * and the lazily built request models read objectId and objectType when first touched, so the
 * bundle must be handled before any of them is used. Fold, move-to-top and delete each report a
 * click, then, unless their model is already loading, post status 1, stamp the comment with its
 * index and start a silent fetch whose callback gets this view model. loadComments pages into
 * comments and keeps one foldedItem marker row after the last unfolded comment. The UI is updated
 * through the LiveData fields, mostly integer codes in statusData.
 */
package com.milera.community.ui.comment.viewmodel

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.base.util.ViewUtils
import app.common.ToastUtil
import app.comment.viewmodel.callbacks.CommentDeleteCallback
import app.comment.viewmodel.callbacks.CommentFoldCallback
import app.comment.viewmodel.callbacks.CommentMoveToTopCallback
import app.comment.viewmodel.callbacks.CommentPageLambda
import app.comment.viewmodel.callbacks.FoldedExtendPredicate
import app.comment.reply.CommentBottomToggleRequest
import app.comment.reply.CommentDeleteRequest
import app.comment.reply.CommentFoldRequest
import app.comment.reply.CommentFoldedListRequest
import app.comment.reply.CommentListRequest
import app.comment.reply.ReplyListLoader
import app.config.AppConfig
import com.milera.common.adapter.Items
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.bean.FoldedItemBean

abstract class CommentViewModel : CommonVM() {

    /**
     * These defaults stay in place when handleBundle gets a null bundle; objectType's 3 matches
     * the default handleBundle uses when the key is missing.
     */
    var objectId = ""
    var objectType = 3
    var contentUserId = ""
    var sourcePage = ""
    var alertType = 0
    var replyId = ""
    var replyParent: CommentBean? = null

    /**
     * Each request model copies objectId and objectType on first access, so a later change to
     * those fields does not reach a model that has already been built.
     */
    val commentInfoModel by lazy { CommentListRequest(objectId, objectType) }
    val listModel by lazy { CommentFoldedListRequest(objectId, objectType) }
    val replyModel by lazy { ReplyListLoader(objectId, objectType) }
    val deleteModel by lazy { CommentDeleteRequest() }
    val upModel by lazy { CommentFoldRequest(objectId, objectType) }
    val topModel by lazy { CommentBottomToggleRequest(objectId, objectType) }

    /**
     * A single marker row shared by addFoldedItem, removeFoldedItem and loadComments; its added
     * and extend flags steer where it goes and which status codes are posted.
     */
    val foldedItem by lazy { FoldedItemBean() }
    val reportData by lazy { MutableLiveData<CommentBean>() }
    val titleData by lazy { MutableLiveData<String>() }
    val statusData by lazy { MutableLiveData<Int>() }
    val selectedCommentData by lazy { MutableLiveData<CommentBean>() }
    val commentData by lazy { MutableLiveData<CommentBean>() }
    val countData by lazy { MutableLiveData<Int>() }
    val eventData by lazy { MutableLiveData<Any>() }
    val stateData by lazy { MutableLiveData<Int>() }
    /**
     * Holds CommentBean rows and, while foldedItem.added is true, the foldedItem marker.
     */
    val comments = Items()
    val replies = Items()

    //region ---- ACTIONS ----

    fun toggleDown(comment: CommentBean, index: Int) {
        // The click is reported before the loading check, so a tap made while a request is running
        // is still tracked even though it sends nothing.
        val type = if (comment.isFolded) "un_down" else "down"
        reportClick(comment.id, type)
        if (!upModel.loading) {
            statusData.postValue(1)
            comment.index = index
            upModel.comment = comment
            fetchDataSilent(upModel, CommentFoldCallback(this))
        }
    }

    fun toggleTop(comment: CommentBean, index: Int) {
        // A comment whose bottom equals 2 is reported as "un_top"; any other value is reported as
        // "top".
        val type = if (comment.bottom == 2) "un_top" else "top"
        reportClick(comment.id, type)
        if (!topModel.loading) {
            statusData.postValue(1)
            comment.index = index
            topModel.comment = comment
            fetchDataSilent(topModel, CommentMoveToTopCallback(this))
        }
    }

    fun copyComment(bean: CommentBean) {
        reportClick(bean.id, "copy")
        val content = bean.content
        val toast = ViewUtils.getString(R.string.text_copied_to_clip_broad)
        val clipboard = AppConfig.application.getSystemService("clipboard")
        if (clipboard is ClipboardManager) {
            clipboard.setPrimaryClip(ClipData.newPlainText("Label", content))
            // The copy happens whenever the clipboard service resolves, but the toast is skipped
            // if the string is empty or the device brand is "samsung".
            if (toast.isNotEmpty() && Build.BRAND != "samsung") {
                ToastUtil.showToast(toast)
            }
        }
    }

    fun deleteComment(comment: CommentBean, index: Int) {
        reportClick(comment.id, "delete")
        if (!deleteModel.loading) {
            statusData.postValue(1)
            comment.index = index
            deleteModel.comment = comment
            fetchDataSilent(deleteModel, CommentDeleteCallback(this))
        }
    }

    fun reportComment(bean: CommentBean) {
        reportClick(bean.id, "report")
        // No request is made here; observers of reportData act on the posted comment.
        reportData.postValue(bean)
    }

    //endregion -------------

    //region ---- DATA FETCHERS ----

    fun loadComments(refresh: Boolean) {
        // This posts -4 up front but does not return, so the fetch still runs.
        if (!listModel.hasMore) {
            statusData.postValue(-4)
        }
        fetchListData(listModel, refresh, false) { response ->
            if (response.errorCode != "0") {
                // A failed page posts -3 when nothing is shown yet and -2 when earlier rows
                // remain.
                if (comments.isEmpty()) {
                    statusData.postValue(-3)
                } else {
                    statusData.postValue(-2)
                }
                return@fetchListData
            }
            val items = response.datas
            if (response.isFirstPage) {
                // Reading the last row throws on an empty list or when it is not a CommentBean;
                // both cases count as not folded.
                val last = try {
                    (comments.last() as CommentBean).isFolded
                } catch (e: Exception) {
                    false
                }
                // With an empty list, last is always false, so an empty first page posts -1; if
                // rows already exist, an empty page whose last row isn't folded posts -4.
                if (comments.isEmpty()) {
                    if (items.isEmpty() && !last) {
                        statusData.postValue(-1)
                        return@fetchListData
                    }
                } else if (items.isEmpty() && !last) {
                    statusData.postValue(-4)
                    return@fetchListData
                }
            }

            comments.iterateBackward(itemPredicate = FoldedExtendPredicate(this))
            comments.addAll(items)
            if (foldedItem.added && foldedItem.extend) {
                statusData.postValue(2)
            }
            if (!foldedItem.added) {
                addFoldedItem()
            }
            // Reposting the current count makes observers run again after the list changed.
            countData.postValue(countData.value)
            // Paging is reported as finished when the server has no next page or the folded
            // section is collapsed.
            if (!response.hasNext || !foldedItem.extend) {
                statusData.postValue(-4)
            }
        }
    }

    fun loadReplies(refresh: Boolean) {
        if (refresh) {
            replies.clear()
            stateData.postValue(0)
            statusData.postValue(1)
            // The reply list is cleared and its query key reset only on refresh; a later page
            // keeps both.
            replyModel.keyword = replyId
        }
        fetchListData(replyModel, refresh, false, CommentPageLambda(this, replyParent))
    }

    //endregion ---------------------

    override fun handleBundle(bundle: Bundle?) {
        if (bundle != null) {
            objectId = bundle.getString("INTENT_KEY_OBJECT_ID", "")
            objectType = bundle.getInt("INTENT_KEY_OBJECT_TYPE", 3)
            contentUserId = bundle.getString("INTENT_KEY_CONTENT_USER_ID", "")
            sourcePage = bundle.getString("INTENT_KEY_SOURCE_PAGE", "")
            alertType = bundle.getInt("INTENT_KEY_SHOW_ALERT_TYPE")
            replyId = bundle.getString("INTENT_KEY_REPLY_ID", "")
            // A missing key gives null, and casting that to a non-null CommentBean throws, as does
            // a wrong type; either way replyParent becomes null.
            replyParent = try {
                bundle.getSerializable("INTENT_KEY_REPLY_PARENT_BEAN") as CommentBean
            } catch (ex: Exception) {
                null
            }
        }
    }

    fun addFoldedItem() {
        if (foldedItem.added) return
        var start = -1
        // The walk stops at the last unfolded comment. For [A unfolded, B folded, C folded] start
        // becomes 0 and the marker goes to index 1, giving [A, marker, B, C]; if no comment is
        // unfolded, it goes to index 0.
        comments.iterateBackward(itemPredicate = { item, index ->
            if (!item.isFolded) {
                start = index
                false
            } else {
                true
            }
        })
        comments.add(start + 1, foldedItem)
        foldedItem.added = true
    }

    fun removeFoldedItem() {
        if (!foldedItem.added) return
        var start = -1
        // Only the marker row calls intPredicate, so start ends up at the marker's index; this
        // relies on added being true only while the marker is in comments.
        comments.iterateBackward(intPredicate = {
            start = it
            false
        })
        comments.removeAt(start)
        foldedItem.added = false
        // Clearing extend too means a re-added marker starts collapsed.
        foldedItem.extend = false
    }

    //region ---- HELPERS ----

    fun isAlertShown() = alertType == 1

    fun reportClick(commentId: Int, elementType: String) {
        // Every tracked click carries the comment plus the content it belongs to, taken from the
        // bundle fields.
        val args = hashMapOf<String, Any>()
        args["comment_id"] = commentId
        args["element_type"] = elementType
        args["content_id"] = objectId
        args["content_type"] = objectType
        ViewUtils.trackEvent("comment_handle_click", args)
    }

    // Walks the list from the end; stops as soon as a predicate returns false.
    fun Items.iterateBackward(
        intPredicate: (Int) -> Boolean = { true },
        itemPredicate: (CommentBean, Int) -> Boolean = { _, _ -> true }
    ) {
        if (isNotEmpty()) {
            for (index in (size - 1) downTo 0) {
                val item = this[index]
                when {
                    // intPredicate is called only for the foldedItem row and itemPredicate only
                    // for CommentBean rows; any other row is passed over without a check.
                    item == foldedItem && !intPredicate(index) -> return
                    item is CommentBean && !itemPredicate(item, index) -> return
                }
            }
        }
    }

    //endregion -------------
}
