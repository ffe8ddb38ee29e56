package com.milera.community.ui.comment.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.comment.dialog.EmojiInputHandler
import app.comment.dialog.EmojiToggleListener
import app.comment.dialog.SendButtonListener
import app.base.util.ViewUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.im.imui.input.emojikeyboard.IMEmojiPanel
import com.milera.community.R

/**
 * @description: 评论输入组件
 */
class CommentInputView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    //已查找过的子 View 缓存
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    //最大输入文字个数
    val maxInputLength = 2000

    var replying = false

    //点击发送时的回调监听
    var sendAction: ((text: String) -> Unit) = {}

    var objectId: Int = -1

    //文本监听
    private val textWatcher: InnerTextWatcher by lazy {
        InnerTextWatcher()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_comment_input, this)
        orientation = VERTICAL

        // Each !! here makes construction throw if the layout lacks that id.
        findCachedView(R.id.mEmojiRecyclerView)!!.let {
            val emojiInputView = (it as IMEmojiPanel)
            emojiInputView.setEmojiPanelListener(EmojiInputHandler(this))
        }

        findCachedView(R.id.mSendView)!!.let {
            it.setOnClickListener(SendButtonListener(it, 1000, this))
        }

        findCachedView(R.id.mEmojiView)!!.let {
            it.setOnClickListener(EmojiToggleListener(it, 1000, this))
        }
        findCachedView(R.id.mInputEdittext)!!.let {
            (it as EditText).addTextChangedListener(textWatcher)
        }
    }

    fun clearInputFocus() {
        findCachedView(R.id.mInputEdittext)!!.let {
            KeyboardUtils.hideSoftInput(it as EditText)
            // 让父布局抢占焦点，使输入框失去焦点
            (it.parent as ViewGroup).let {
                // A view that is not focusable ignores requestFocus, so both flags are set first.
                it.isFocusable = true
                it.isFocusableInTouchMode = true
                it.requestFocus()
            }
        }
    }

    fun onDetach() {
        // Sets the reply hint and drops focus before the watcher is removed; later edits no longer
        // update the counter.
        updateHint(true)
        findCachedView(R.id.mInputEdittext)!!.let {
            (it as EditText).removeTextChangedListener(textWatcher)
        }
    }

    /**
     * Only found views are cached; a missing id is searched again on every call. Entries are never
     * removed.
     */
    fun findCachedView(viewId: Int): View? {
        return viewCache[viewId]
            ?: findViewById<View>(viewId)?.also {
                viewCache[viewId] = it
            }
    }

    fun updateHint(replying: Boolean) {
        // Every hint change also hides the keyboard and moves focus off the field.
        clearInputFocus()
        val hint = if (replying) ViewUtils.getString(R.string.text_write_reply) else ViewUtils.getString(R.string.text_input_your_comment)
        findCachedView(R.id.mInputEdittext)!!.let {
            (it as EditText).hint = hint
        }
    }

    fun refreshViews() {
        ViewUtils.refresh(findCachedView(R.id.mInputEdittext) as EditText)
        ViewUtils.refresh(findCachedView(R.id.mSendView) as AppCompatTextView)
        ViewUtils.refresh(findCachedView(R.id.mEmojiView) as AppCompatImageView)
    }

    // A send closes the emoji panel (SendButtonListener hides its box), so its toggle starts closed.
    fun resetInput() {
        replying = false
    }

    // While a send is in flight the view takes no input; refreshViews turns it on again.
    fun View.resetView() {
        isEnabled = false
    }

    fun setOnSendClickedListener(action: (String) -> Unit) {
        this.sendAction = action
    }

    inner class InnerTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Reads the field itself rather than s, and trims it, so whitespace-only text counts
            // as 0 and keeps the send button grey; "  ab " counts 2.
            val inputString = (findCachedView(R.id.mInputEdittext) as EditText).text.toString().trim()
            if (TextUtils.isEmpty(inputString)) {
                (findCachedView(R.id.mSendView) as AppCompatTextView).setTextColor(ViewUtils.getColor(R.color.color_bababa));
            } else {
                (findCachedView(R.id.mSendView) as AppCompatTextView).setTextColor(ViewUtils.getColor(R.color.color_ff5e3b))
            }
            (findCachedView(R.id.mInputCount) as AppCompatTextView).text = inputString.length.toString()
            // The counter turns red only when the trimmed length is above 2000; exactly 2000 stays
            // grey. Typing is not blocked here.
            if (inputString.length > maxInputLength) {
                (findCachedView(R.id.mInputCount) as AppCompatTextView).setTextColor(ViewUtils.getColor(R.color.color_ff1925));
            } else {
                (findCachedView(R.id.mInputCount) as AppCompatTextView).setTextColor(ViewUtils.getColor(R.color.color_bababa));
            }
            // The count and max labels are shown only once the text wraps to three or more lines.
            setCountVisible((findCachedView(R.id.mInputEdittext) as EditText).lineCount > 2)
        }

        override fun afterTextChanged(s: Editable?) {
        }

        fun setCountVisible(isVisible: Boolean) {
            if (isVisible) {
                ViewUtils.show(findCachedView(R.id.mInputCount) as AppCompatTextView)
                ViewUtils.show(findCachedView(R.id.mInputMaxCount) as AppCompatTextView)
            } else {
                ViewUtils.hide(findCachedView(R.id.mInputCount) as AppCompatTextView)
                ViewUtils.hide(findCachedView(R.id.mInputMaxCount) as AppCompatTextView)
            }
        }
    }

    companion object {
        val sourcePage = 0
    }
}
