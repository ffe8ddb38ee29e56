/*
 * Shows a confirmation dialog asking whether to clear all input, and hands it a callback that
 * rebinds the screen with null content.
 */
package app.zallador.dialog

import app.base.util.ViewUtils
import app.community.dialog.callback.ZallaDorConfirmDialog
import com.milera.community.R

class ShowClearInputDialog(private val view: ZallaDorViewScreen) : () -> Unit {

    override fun invoke() {
        val context = view.rootView.context
        val title = ViewUtils.getString(R.string.text_clean_inputted_content_of_all)
        val confirm = ViewUtils.getString(R.string.text_confirm)
        val cancel = ViewUtils.getString(R.string.text_cancel)
        // ClearConfirmCallback and an empty lambda are passed together, so one of the two dialog
        // actions does nothing beyond closing.
        val dialog = ZallaDorConfirmDialog(
            context, null, title,
            confirm, cancel, 0, ClearConfirmCallback(view), {}
        )
        dialog.show()
    }

    /**
     * Holds the screen so the dialog callback can reach it after this action returns.
     */
    private class ClearConfirmCallback(private val view: ZallaDorViewScreen) : () -> Unit {
        override fun invoke() {
            // Passing null to bindContent resets every bound field of the screen at once.
            view.bindContent(null)
        }
    }

}
