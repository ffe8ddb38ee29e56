/*
 * Hides or shows the soft keyboard for a given view, catching any exception thrown by the input
 * method calls.
 */
package account.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object AccountKeyboardUtils {

    @JvmStatic
    fun hideKeyboard(activity: Activity, focusView: View): Boolean {
        // Any exception yields false, so callers get true only when a hide call reported success.
        return runCatching {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Nothing is attempted unless the input method is active and the view holds focus;
            // otherwise the result is false.
            if (imm.isActive && focusView.isFocused) {
                var hideSoftInputFromWindow = imm.hideSoftInputFromWindow(
                    focusView.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                // Retry with the implicit-only flag when the first attempt did not hide it
                if (!hideSoftInputFromWindow) {
                    hideSoftInputFromWindow =
                        imm.hideSoftInputFromWindow(focusView.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
                }
                // Focus is cleared only after a successful hide, so a failed attempt leaves the
                // view focused.
                if (hideSoftInputFromWindow) {
                    focusView.clearFocus()
                }
                return@runCatching hideSoftInputFromWindow
            }
            false
        }.getOrDefault(false)
    }

    @JvmStatic
    fun showKeyboard(activity: Activity, editText: View) {
        // A finishing activity is skipped, and exceptions from requesting focus or showing input
        // are swallowed.
        if (activity.isFinishing) {
            return
        }
        runCatching {
            val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            editText.requestFocus()
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

}
