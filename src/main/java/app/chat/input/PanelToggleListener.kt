/*
 * Click handler that toggles an IMInputPanel between the soft keyboard and the emoji panel. It
 * first fires emojiBtnClick and makes the edit text visible, then branches on previousPanelType.
 * Coming from EMOJI, it focuses the field, shows the keyboard and switches to INPUT_METHOD. In
 * every other case it clears focus, hides the keyboard, switches to EMOJI and calls onPanelOpened.
 * When editText is null, only the callback runs.
 */
package app.chat.input

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.base.util.ViewUtils
import com.im.imui.input.IMInputPanel
import com.im.imui.input.base.PanelTypeEnum

/***
 * EmojiToggle点击展开Emoji面板，更新布局
 * 1. 将输入框显示，切换至输入法键盘，切换面板Emoji→INPUT_METHOD
 * 2. 收起键盘，展开emoji面板，切换面板INPUT_METHOD→Emoji
 */
internal class PanelToggleListener(
    private val inputPanel: IMInputPanel
) : View.OnClickListener {
    override fun onClick(view: View) {
        inputPanel.emojiBtnClick?.invoke()
        val editText = inputPanel.editText
        editText?.let { et ->
            // 显示输入框
            ViewUtils.setVisibilitySafely(et,View.VISIBLE)
            if (inputPanel.previousPanelType == PanelTypeEnum.EMOJI) {
                val imm = et.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (!et.hasFocus()) {
                    et.requestFocus()
                }
                imm.showSoftInput(et, InputMethodManager.SHOW_FORCED)
                inputPanel.switchPanel(PanelTypeEnum.INPUT_METHOD)
            } else {
                val imm = et.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (et.hasFocus()) {
                    et.clearFocus()
                }
                imm.hideSoftInputFromWindow(et.windowToken, 0)
                inputPanel.switchPanel(PanelTypeEnum.EMOJI)
                inputPanel.inputStateChangedListener?.onPanelOpened()
            }
        }
    }
}
