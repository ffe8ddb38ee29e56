package com.milera.community.ui.dialog.view

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.common.ToastUtil
import app.community.dialog.callback.KeyboardShowRunnable
import app.community.dialog.callback.ReplyKeyboardListener
import app.message.request.ReplyPostRequest
import com.blankj.utilcode.util.KeyboardUtils
import com.milera.common.mvvm.view.BaseDialogFragment
import com.milera.community.R
import com.milera.community.ui.dialog.viewmodel.ReplyDialogViewModel

/**
 * The reply box of a comment (from the comment notifications): the arguments name the comment
 * (key_reply_origin_id), its author (key_reply_member_id), the content type (key_reply_type) and
 * the author's name for the hint (key_reply_content). A sent reply goes to the comment's replies;
 * [result] hears whether it was posted and its text. An unsent draft is kept per comment.
 */
class ReplyDialogFragment(private val result: (Boolean, String?) -> Unit) :
    BaseDialogFragment<ReplyDialogViewModel>() {

    constructor() : this({ _, _ -> })

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }

    @JvmField
    var replyEditText: AppCompatEditText? = null

    private var keyboardListener: ReplyKeyboardListener? = null

    fun getReplyOriginId(): Int = arguments?.getInt("key_reply_origin_id", -1) ?: -1

    override fun createViewModel(): ReplyDialogViewModel = ReplyDialogViewModel()

    override fun getDialogTag(): String = "ReplyDialogFragment"

    override fun getLayoutId(): Int = R.layout.fragment_dialog_reply

    override fun initView(rootView: View) {
        val editText = rootView.findViewById<AppCompatEditText>(R.id.replyEt)
        replyEditText = editText
        val name = arguments?.getString("key_reply_content")
        if (!name.isNullOrEmpty()) {
            editText.hint = getString(R.string.im_reply_hint, name)
        }
        // The draft left when the keyboard closed comes back for the same comment.
        ReplyDialogViewModel.tagCache[getReplyOriginId().toString()]?.let { editText.setText(it) }
        rootView.findViewById<TextView>(R.id.replySendTv).setOnClickListener { send() }
        editText.post(KeyboardShowRunnable(editText))
        activity?.window?.let {
            val listener = ReplyKeyboardListener(this)
            keyboardListener = listener
            KeyboardUtils.registerSoftInputChangedListener(it, listener)
        }
    }

    private fun send() {
        val content = replyEditText?.text?.toString()?.trim().orEmpty()
        if (content.isEmpty()) {
            ToastUtil.showToast(getString(R.string.im_reply_empty))
            return
        }
        val originId = getReplyOriginId()
        viewModel.fetchData(ReplyPostRequest(originId, content), errorCode = { _, msg ->
            ToastUtil.showToast(msg)
            result(false, null)
        }) {
            if (it.isSuccessful()) {
                ReplyDialogViewModel.tagCache.remove(originId.toString())
                result(true, content)
                dismissAllowingStateLoss()
            } else {
                result(false, it.msg)
            }
        }
    }

    override fun onDestroyView() {
        activity?.window?.let { KeyboardUtils.unregisterSoftInputChangedListener(it) }
        keyboardListener = null
        super.onDestroyView()
    }
}
