/*
 * Requests focus for the given EditText only if it lacks focus, then asks the InputMethodManager
 * to force the soft keyboard to show for it when run.
 */
package app.chat.input

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 聚焦输入框弹出键盘
 */
internal class FocusRunnable(
    private val editText: EditText
) : Runnable {
    override fun run() {
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (!editText.hasFocus()) {
            editText.requestFocus()
        }
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
    }
}
