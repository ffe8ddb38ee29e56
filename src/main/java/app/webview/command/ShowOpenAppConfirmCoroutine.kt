/*
 * Wraps the tips text and Boolean callback in a CommonConfirmFragment and shows it on the
 * activity's fragment manager.
 */
package app.webview.command

import androidx.fragment.app.FragmentActivity
import com.renvozo.webview.fragment.CommonConfirmFragment

fun showOpenAppConfirm(tips: String, block: (Boolean) -> Unit, context: FragmentActivity) {
    CommonConfirmFragment(tips, block).show(context.supportFragmentManager, "CommonConfirmFragment")
}
