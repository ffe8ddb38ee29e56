/*
 * Shows a bottom-sheet dialog that lists a content item's comments or, for one chosen comment, its
 * replies, with a shared input bar for posting. initView binds the views, registers the fragment
 * with a per-activity keyboard watcher, wires load-more and sending, and starts the first load.
 * onBeforeShow subscribes observer objects to the CommentInputViewModel live data, and those
 * observers update the views. The companion functions take a dialog instance and serve as entry
 * points for item actions, and DebounceClickListener on the back image leaves reply mode. Three
 * fields, replyMode, rootComment and replyTarget, decide what loadComments fetches and which
 * request the send action issues.
 */
package com.milera.community.ui.comment.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import lib.member.account.AccountSdk as LoginRouter
import app.comment.dialog.CommentBeanObserver
import app.comment.dialog.CommentCountObserver
import app.comment.dialog.CommentDialogSetup
import app.comment.dialog.CommentActionObserver
import app.comment.dialog.CommentRefreshObserver
import app.comment.dialog.CommentStateObserver
import app.comment.dialog.LoadErrorObserver
import app.comment.dialog.ReplyHintObserver
import app.comment.dialog.ReportObserver
import app.comment.dialog.RefreshListener
import app.comment.dialog.SetupRecyclerAction
import app.comment.dialog.ShowCommentMenuAction
import app.comment.dialog.ToastObserver
import app.comment.dialog.UpdateReplyCountAction
import app.comment.reply.CommentLikeRequest
import app.comment.reply.CommentReportRequest
import app.comment.reply.ExpandedCommentTracker
import app.comment.viewmodel.callbacks.CommentPageCallback
import app.comment.viewmodel.callbacks.CommentPageLambda
import app.comment.viewmodel.callbacks.CommentPraiseLambda
import app.comment.viewmodel.callbacks.CommentReplyCallback
import app.comment.viewmodel.callbacks.CommentSendCallback
import app.comment.viewmodel.callbacks.CommentSendFailCallback
import app.common.ToastUtil
import app.community.util.LoginHelper
import app.keyboard.KeyboardCallback
import app.keyboard.KeyboardRegistry
import app.keyboard.KeyboardWatcher
import app.ui2.getSafeContext

import app.base.util.ViewUtils
import app.base.util.hide
import app.base.util.show

import com.blankj.utilcode.util.KeyboardUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milera.common.R as CommonR
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.widget.DefaultView
import com.milera.common.widget.LoadingView
import com.milera.community.R
import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.viewmodel.CommentInputViewModel
import com.milera.community.ui.dialog.base.DragCloseDialogFragment
import com.milera.community.ui.profile.ProfileActivity

/**
 * The generic type is CommonVM, but createViewModel returns a CommentInputViewModel, so every
 * viewModel access here casts to that type. KeyboardCallback delivers keyboard show and hide
 * events from the watcher registered in initView.
 */
@SuppressLint("ClickableViewAccessibility")
class CommentDialogFragment : DragCloseDialogFragment<CommonVM>(), KeyboardCallback {

    companion object {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun openCreatorProfile(dialog: CommentDialogFragment, comment: CommentBean) {
            // A creator of 0 counts as missing, so a preview-only toast naming the username is
            // shown instead of opening a profile.
            if (comment.creator == 0) {
                ToastUtil.showPreOnlyToast("用户" + comment.username + "的creator为空~")
            } else {
                // The hint is reset to the current mode before leaving. If getSafeContext returns
                // null, no profile is opened.
                dialog.inputView?.updateHint(dialog.replyMode)
                val context = dialog.getSafeContext()
                if (context != null) {
                    ProfileActivity.start(context, "", comment.creator)
                }
            }
        }

        @JvmStatic
        fun enterReplyMode(dialog: CommentDialogFragment, comment: CommentBean) {
            // Does nothing when already in reply mode, so repeated taps neither restart the
            // animations nor reload.
            if (!dialog.replyMode) {
                dialog.inputView?.updateHint(true)
                dialog.replyListView?.run {
                    // The reply list animates with values 1.0 to 0.0 and the comment list with 0.0
                    // to -1.0, both over 200 ms with fill enabled. DebounceClickListener plays the
                    // mirror image of this.
                    ViewUtils.createAnimator(this, 1.0F, 0.0F, 0.0F, 0.0F).also {
                        ViewUtils.setDuration(it, 200)
                        ViewUtils.setFillEnabled(it, true)
                        ViewUtils.startAnimator(it)
                    }
                }
                dialog.replyListView?.show()
                dialog.commentListView?.run {
                    ViewUtils.createAnimator(this, 0.0F, -1.0F, 0.0F, 0.0F).also {
                        ViewUtils.setFillEnabled(it, true)
                        ViewUtils.setDuration(it, 200)
                        ViewUtils.startAnimator(it)
                    }
                }
                dialog.commentListView?.hide()
                // replyMode must be true before loadComments runs, so the reply branch is taken
                // there.
                dialog.replyMode = true
                dialog.backImageView?.show()
                dialog.titleView?.text = ""
                // The root is a copy flagged isReply, so the bean held by the comment list is not
                // changed. If copy() yields null, loadComments falls back to
                // viewModel.loadReplies.
                dialog.rootComment = comment.copy()?.apply {
                    isReply = true
                }
                // A first load clears the old replies and fetches page one for this root.
                dialog.loadComments(true)
            }
        }

        @JvmStatic
        fun showReplyHint(dialog: CommentDialogFragment, comment: CommentBean, position: Int) {
            // When the user is not logged in, ensureLoggedIn queues the login screen and nothing
            // else happens.
            if (dialog.ensureLoggedIn()) {
                // Stores the adapter position on the bean and makes it replyTarget, which the send
                // listener prefers over rootComment until the keyboard hides.
                comment.index = position
                dialog.replyTarget = comment
                dialog.inputView?.run {
                    val editText = findCachedView(R.id.mInputEdittext) as EditText
                    editText.hint = "${ViewUtils.getString(R.string.text_reply)} ${comment.username}"
                    // Shows the keyboard, then makes the field focusable before requestFocus,
                    // because Android refuses focus to a view that is not focusable.
                    KeyboardUtils.showSoftInput(editText)
                    if (!editText.hasFocus()) {
                        editText.isFocusable = true
                        editText.isFocusableInTouchMode = true
                        editText.requestFocus()
                    }
                }
            }
        }

        @JvmStatic
        fun handleItemClick(dialog: CommentDialogFragment, comment: CommentBean, position: Int) {
            if (dialog.ensureLoggedIn()) {
                // The menu is shown through a queued ShowCommentMenuAction rather than inline,
                // after the hint is reset.
                dialog.inputView?.updateHint(dialog.replyMode)
                ViewUtils.postAction(action = ShowCommentMenuAction(dialog, comment, position))
            }
        }

        @JvmStatic
        fun likeComment(dialog: CommentDialogFragment, comment: CommentBean, position: Int) {
            if (dialog.ensureLoggedIn()) {
                // Sends the like request without a loading UI. CommentPraiseLambda gets both the
                // request and the viewModel to apply the result.
                val viewModel = dialog.viewModel as CommentInputViewModel
                val request = CommentLikeRequest(comment, position)
                viewModel.fetchDataSilent(request, CommentPraiseLambda(request, viewModel))
                // The tracking values are computed before any response arrives. cancel is 1 when
                // isMyPraise is 0 and 0 otherwise, and content_id passes objectId through
                // ViewUtils.decodedString.
                ViewUtils.trackEvent(
                    "commentLike",
                    hashMapOf(
                        "content_id" to ViewUtils.decodedString((dialog.viewModel as CommentInputViewModel).objectId),
                        "comment_id" to comment.id,
                        "source_page" to (dialog.viewModel as CommentInputViewModel).sourcePage,
                        "cancel" to if (comment.isMyPraise == 0) 1 else 0,
                        "reply_id" to comment.originalCreatorId,
                        "content_type" to (dialog.viewModel as CommentInputViewModel).objectType
                    )
                )
            }
        }

        @JvmStatic
        fun openCommentDetail(dialog: CommentDialogFragment, comment: CommentBean?, hideCursor: Boolean = false, fromEvent: Boolean = false) {
            // A null comment is ignored. Otherwise the flags are passed unchanged to a queued
            // UpdateReplyCountAction.
            if (comment != null) {
                ViewUtils.postAction(action = UpdateReplyCountAction(comment, dialog, hideCursor, fromEvent))
            }
        }
    }

    /**
     * View references are filled in initView. The two list references are set back to null in
     * onDismiss, so later companion calls skip them through safe calls.
     */
    @JvmField var titleView: AppCompatTextView? = null
    var commentListView: RecyclerView? = null
    var replyListView: RecyclerView? = null
    @JvmField var inputView: CommentInputView? = null
    @JvmField var loadingView: LoadingView? = null
    var refreshLayout: SmartRefreshLayout? = null
    var defaultView: DefaultView? = null
    var backImageView: AppCompatImageView? = null

    @JvmField var replyMode: Boolean = false
    /**
     * The comment whose replies are listed. Its id becomes the replyModel keyword, and it is the
     * fallback send target when replyTarget is null.
     */
    var rootComment: CommentBean? = null
    /**
     * The comment picked through showReplyHint. onKeyboardHidden clears it.
     */
    var replyTarget: CommentBean? = null

    /**
     * Invoked in onDismiss after cleanup and before super.onDismiss. It defaults to a no-op.
     */
    var onDismissCallback: (() -> Unit) = {}

    /**
     * There is one adapter for each list, exposed as plain fields to other classes.
     */
    @JvmField val commentAdapter: MultiTypeAdapter = MultiTypeAdapter()
    @JvmField val replyAdapter: MultiTypeAdapter = MultiTypeAdapter()

    override fun getDialogTag(): String = "CommentDialogFragment_TAG"

    override fun getContentLayoutRes(): Int = R.layout.dialog_fragment_comment

    /**
     * ViewModelProviders.of(this) scopes the ViewModel to this fragment.
     */
    override fun createViewModel(): CommonVM = ViewModelProviders.of(this)[CommentInputViewModel::class.java]

    override fun getHeightRatio(): Float = 0.9F

    /**
     * Height is the visible window frame minus dp_44. For example, a 2000 px frame with dp_44 at
     * 132 px gives 1868. The result is null when the context is missing or is not an
     * AppCompatActivity.
     */
    override fun getCustomHeight(): Int? {
        return getSafeContext()?.let {
            if (it is AppCompatActivity) {
                val rect = Rect()
                it.window.decorView.getWindowVisibleDisplayFrame(rect)
                (rect.height() - ViewUtils.getDimenPx(R.dimen.dp_44)).toInt()
            } else null
        }
    }

    override fun setupStyle(dialogFragment: DialogFragment) {
        dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.zcool_BottomSheetInputDialogStyle)
    }

    /**
     * Touches outside the sheet do not cancel the dialog.
     */
    override fun isCanceledOnTouchOutside(): Boolean = false

    /**
     * Clears input focus first. It then unregisters from the keyboard watcher, and when this was
     * the last listener, it stops the watcher and removes the activity's entry from the registry.
     */
    override fun onDismiss(dialog: DialogInterface) {
        inputView?.clearInputFocus()
        // Stop listening for keyboard changes on the host activity
        val activity = KeyboardRegistry.resolveActivity(this)
        // Skipped when the activity is gone, so the registry is not touched for a dead activity.
        if (activity != null && ViewUtils.isActivityAlive(activity)) {
            val watchers = KeyboardRegistry.watchers
            val watcher = watchers[activity]
            if (watcher != null) {
                watcher.listeners.remove(this)
                if (watcher.hasNoListeners()) {
                    watcher.running = false
                    watchers.remove(activity)
                }
            }
        }
        commentListView = null
        replyListView = null
        // The callback runs after the list references are cleared and before the base dismissal.
        onDismissCallback.invoke()
        super.onDismiss(dialog)
    }

    override fun onDragClose() {
        inputView?.updateHint(true)
    }

    fun hideDefaultView() {
        defaultView?.visibility = View.GONE
    }

    /**
     * There are three branches. When isAlertShown() is true, it always goes to
     * viewModel.loadReplies, even if replyMode is false. Otherwise, reply mode pages through
     * replyModel for rootComment, and normal mode pages through the comment list. isFirst resets
     * the list and status before fetching.
     */
    fun loadComments(isFirst: Boolean) {
        // hide default view first
        hideDefaultView()
        if (isFirst) {
            loadingView?.run { show() }
        }
        if ((viewModel as CommentInputViewModel).isAlertShown()) {
            (viewModel as CommentInputViewModel).loadReplies(isFirst)
        } else if (replyMode) {
            val viewModel = viewModel as CommentInputViewModel
            val comment = rootComment
            if (comment == null) {
                viewModel.loadReplies(isFirst)
            } else {
                // On page one, replies are cleared and stateData 0 and statusData 1 are posted.
                // The keyword is set to the root id, so id 123 gives "123".
                if (isFirst) {
                    viewModel.replies.clear()
                    viewModel.stateData.postValue(0)
                    viewModel.statusData.postValue(1)
                    viewModel.replyModel.keyword = comment.id.toString()
                }
                viewModel.fetchListData(viewModel.replyModel, isFirst, false, CommentPageLambda(viewModel, comment))
            }
        } else {
            val viewModel = viewModel as CommentInputViewModel
            if (isFirst) {
                viewModel.comments.clear()
                // Posts -1 to countData and 1 to statusData. The observers registered in
                // onBeforeShow receive these values.
                viewModel.countData.postValue(-1)
                viewModel.statusData.postValue(1)
            }
            // Fetches from commentInfoModel only while the folded item has not been added and more
            // pages exist. Otherwise the view model's own loadComments(false) is used.
            if (!viewModel.foldedItem.added && viewModel.commentInfoModel.hasMore) {
                viewModel.fetchListData(viewModel.commentInfoModel, isFirst, false, CommentPageCallback(viewModel, isFirst))
            } else {
                viewModel.loadComments(false)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBeforeShow() {
        // All observers are bound to viewLifecycleOwner, so they stop with the dialog's view. Each
        // one holds this fragment, except the shared ToastObserver.INSTANCE.
        with(viewModel as CommentInputViewModel) {
            countData.observe(viewLifecycleOwner, CommentCountObserver(this@CommentDialogFragment))
            stateData.observe(viewLifecycleOwner, ReplyHintObserver(this@CommentDialogFragment))
            eventData.observe(viewLifecycleOwner, CommentRefreshObserver(this@CommentDialogFragment))
            commentData.observe(viewLifecycleOwner, CommentActionObserver(this@CommentDialogFragment))
            selectedCommentData.observe(viewLifecycleOwner, CommentBeanObserver(this@CommentDialogFragment))
            titleData.observe(viewLifecycleOwner, LoadErrorObserver(this@CommentDialogFragment))
            reportData.observe(viewLifecycleOwner, ReportObserver(this@CommentDialogFragment))
            statusData.observe(viewLifecycleOwner, CommentStateObserver(this@CommentDialogFragment))
            resultLiveData.observe(viewLifecycleOwner, ToastObserver.INSTANCE)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // The open is tracked with the raw objectId, unlike the decoded value used in likeComment.
        ViewUtils.trackEvent(
            "comment_handle_show",
            hashMapOf(
                "content_id" to (viewModel as CommentInputViewModel).objectId,
                "content_type" to (viewModel as CommentInputViewModel).objectType
            )
        )
        // Listen for keyboard changes on the host activity
        val activity = KeyboardRegistry.resolveActivity(this)
        // The watcher is reused per activity or created if missing. This fragment is added as a
        // listener, the watcher is marked running with its thread started, and it is stored back
        // in the registry.
        if (activity != null && ViewUtils.isActivityAlive(activity)) {
            val watchers = KeyboardRegistry.watchers
            var watcher = watchers[activity]
            if (watcher == null) {
                watcher = KeyboardWatcher(activity)
            }
            watcher.listeners.add(this)
            if (!watcher.hasNoListeners()) {
                watcher.running = true
                watcher.thread.start()
            }
            watchers[activity] = watcher
        }
        titleView = view.findViewById(R.id.tv_comment_title_view)
        commentListView = view.findViewById(R.id.all_comment_list_view)
        replyListView = view.findViewById(R.id.all_reply_list_view)
        backImageView = view.findViewById(R.id.back_image)
        inputView = view.findViewById(R.id.input_view)
        loadingView = view.findViewById(R.id.loading_view)
        defaultView = view.findViewById(R.id.default_view)
        refreshLayout = view.findViewById(R.id.smart_refresh_layout)
        // Pull-to-refresh is off. Only load-more is enabled, and RefreshListener handles it.
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setOnLoadMoreListener(RefreshListener(this@CommentDialogFragment))

        // When isAlertShown() is true, the dialog opens straight into reply mode, with the view
        // model's replyParent as the root and the reply list visible.
        if ((viewModel as CommentInputViewModel).isAlertShown()) {
            replyMode = true
            rootComment = (viewModel as CommentInputViewModel).replyParent
            inputView?.updateHint(replyMode)
            replyListView?.show()
            commentListView?.hide()
        }
        // CommentDialogSetup is queued only in normal mode, while SetupRecyclerAction is always
        // queued through ViewUtils.postAction.
        if (!(viewModel as CommentInputViewModel).isAlertShown())
            ViewUtils.postAction(action = CommentDialogSetup(this))
        ViewUtils.postAction(action = SetupRecyclerAction(this))

        // load data and setup action
        loadingView?.show()
        loadComments(true)

        // The back image ignores clicks within 1000 ms of the last accepted one.
        backImageView?.setOnClickListener(DebounceClickListener(backImageView!!, 1000, this@CommentDialogFragment))

        // it is the entered text. The input and its three child views are reset, and loading is
        // shown, before any request or empty check.
        inputView?.setOnSendClickedListener {
            inputView?.run {
                resetInput()
                (findCachedView(R.id.mInputEdittext) as EditText).resetView()
                (findCachedView(R.id.mSendView) as AppCompatTextView).resetView()
                (findCachedView(R.id.mEmojiView) as AppCompatImageView).resetView()
            }
            loadingView?.show()
            // The target is replyTarget if set, otherwise rootComment. It is null only in normal
            // mode with no pending reply.
            val target = replyTarget ?: rootComment
            if ((viewModel as CommentInputViewModel).isAlertShown()) {
                val targetId = target?.id ?: 0
                // A positive target id is used as the origin. Otherwise replyId is used, and an
                // empty result falls back to replyId again. For example, a target id of 0 gives
                // replyId.
                val originId = if (targetId > 0) targetId.toString() else (viewModel as CommentInputViewModel).replyId
                val viewModel = viewModel as CommentInputViewModel
                if (!TextUtils.isEmpty(it)) {
                    // The repository is created once and reused. While its loading flag is set,
                    // further sends are dropped.
                    if (viewModel.repository == null) {
                        viewModel.repository = ExpandedCommentTracker(true)
                    }
                    viewModel.repository?.let { repo ->
                        if (!repo.loading) {
                            repo.originId = if (TextUtils.isEmpty(originId)) viewModel.replyId else originId
                            repo.content = it
                            viewModel.fetchDataSilent(repo, CommentSendFailCallback(viewModel))
                        }
                    }
                }
            } else if (target != null) {
                // In reply mode the target bean itself is flagged isReply before sending.
                if (replyMode) {
                    target.isReply = true
                }
                val viewModel = viewModel as CommentInputViewModel
                if (!TextUtils.isEmpty(it)) {
                    if (viewModel.repository == null) {
                        viewModel.repository = ExpandedCommentTracker(true)
                    }
                    viewModel.repository?.let { repo ->
                        if (!repo.loading) {
                            repo.comment = target
                            repo.content = it
                            viewModel.fetchDataSilent(repo, CommentReplyCallback(viewModel, target, repo))
                        }
                    }
                }
            } else {
                // With no target, the text is sent as a top-level comment through dataSource.
                // Unlike the other branches, there is no loading guard here.
                val viewModel = viewModel as CommentInputViewModel
                if (!TextUtils.isEmpty(it)) {
                    (viewModel.dataSource).content = it
                    viewModel.fetchDataSilent(viewModel.dataSource, CommentSendCallback(viewModel))
                }
            }
        }
    }

    /**
     * Null or String values show a toast and return true, and an empty string is replaced by the
     * no-network text. Any other type returns false, leaving handling to the caller.
     */
    fun showErrorMessage(errMsg: Any?): Boolean = when (errMsg) {
        null -> {
            ToastUtil.showToast(ViewUtils.getString(R.string.common_text_no_net))
            true
        }
        is String -> {
            ToastUtil.showToast(errMsg.ifEmpty { ViewUtils.getString(R.string.common_text_no_net) })
            true
        }
        else -> false
    }

    fun ensureLoggedIn(): Boolean {
        // Returns true when logged in. Otherwise it queues the login screen, only for an
        // AppCompatActivity context with source "detail_page", and returns false.
        return LoginHelper.isLoggedIn() || let {
            ViewUtils.postAction {
                val context = requireContext()
                if (context is AppCompatActivity) {
                    LoginRouter.login(context, "detail_page")
                }
            }
            return@let false
        }
    }

    override fun onKeyboardShown(keyboardHeight: Int) {
        // Work is posted to the main looper, so view changes run on the main thread whichever
        // thread delivers the callback.
        Handler(Looper.getMainLooper()).postDelayed({
            inputView?.run {
                (findCachedView(R.id.mExtraLayoutBox) as FrameLayout).show()
                (findCachedView(R.id.mEmojiLayoutBox) as FrameLayout).hide()
                replying = false
                // objectId on the input view holds the last applied keyboard height. The extra box
                // is resized only when the height is positive and has changed: 0 is ignored, and
                // 800 following 800 is skipped.
                if (keyboardHeight > 0 && keyboardHeight != objectId) {
                    objectId = keyboardHeight

                    (findCachedView(R.id.mExtraLayoutBox) as FrameLayout).run {
                        layoutParams?.let {
                            if (it is LinearLayout.LayoutParams) {
                                it.height = keyboardHeight
                                layoutParams = it
                            }
                        }
                    }
                }
            }
        }, 0)
    }

    override fun onKeyboardHidden() {
        Handler(Looper.getMainLooper()).postDelayed({
            // Clearing replyTarget means the next send goes to rootComment or becomes a top-level
            // comment.
            replyTarget = null
            inputView?.run {
                (findCachedView(R.id.mExtraLayoutBox) as FrameLayout).hide()
            }
            inputView?.updateHint(replyMode)
        }, 0)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // SOFT_INPUT_ADJUST_NOTHING stops the window from resizing or panning for the keyboard.
        // onKeyboardShown instead sizes the extra box to the keyboard height.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        return dialog
    }

    /**
     * Stores the last accepted click time as a tag on tagView. With an interval of 1000, clicks at
     * t+400 are ignored and a click at t+1200 is accepted and becomes the new reference time.
     */
    class DebounceClickListener(private val tagView: View, private val interval: Int, private val fragment: CommentDialogFragment) : View.OnClickListener {
        override fun onClick(it: View) {
            // Ignore repeated clicks within the interval
            if (tagView.getTag(CommonR.id.common_tag_id_view_clicked_current_time) is Long) {
                if (System.currentTimeMillis() - (tagView.getTag(CommonR.id.common_tag_id_view_clicked_current_time) as Long) < interval) {
                    return
                }
            }
            tagView.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            // Acts only in reply mode and reverses enterReplyMode. It clears the root, replies and
            // stateData, and reposts the current countData so its observer runs again.
            if (fragment.replyMode) {
                fragment.replyMode = false
                fragment.rootComment = null
                fragment.inputView?.updateHint(false)
                fragment.hideDefaultView()
                val viewModel = fragment.viewModel as CommentInputViewModel
                viewModel.replies.clear()
                viewModel.stateData.postValue(null)
                viewModel.countData.postValue(viewModel.countData.value)
                fragment.commentListView?.show()
                fragment.commentListView?.run {
                    // The comment list animates from -1.0 to 0.0 and the reply list from 0.0 to
                    // 1.0 over 200 ms, with fill disabled.
                    ViewUtils.createAnimator(this, -1.0F, 0.0F, 0.0F, 0.0F).also {
                        ViewUtils.setDuration(it, 200)
                        ViewUtils.setFillEnabled(it, false)
                        ViewUtils.startAnimator(it)
                    }
                }
                fragment.replyListView?.hide()
                fragment.replyListView?.run {
                    ViewUtils.createAnimator(this, 0.0F, 1.0F, 0.0F, 0.0F).also {
                        ViewUtils.setDuration(it, 200)
                        ViewUtils.setFillEnabled(it, false)
                        ViewUtils.startAnimator(it)
                    }
                }
                // it is the clicked back image, which is hidden outside reply mode.
                it.hide()
                // Resets the no-more-data state, so load-more works again for the comment list.
                fragment.refreshLayout?.setNoMoreData(false)
            }
        }
    }

}
