/*
 * Opens the login page from the recommendation dialog's host, only when its context is still alive
 * and is an AppCompatActivity; otherwise nothing happens.
 */
package app.community.dialog.callback

import androidx.appcompat.app.AppCompatActivity
import app.community.util.LoginHelper
import app.base.util.ViewUtils
import com.milera.community.ui.dialog.view.CoolForRecommendDialogFragment

class RecommendContextAction(private val fragment: CoolForRecommendDialogFragment) : () -> Unit {
  override fun invoke() {
    val context = fragment.requireContext()
    if (!ViewUtils.isContextAlive(context)) return
    if (context is AppCompatActivity) {
      LoginHelper.openLoginPage(context, null)
    }
  }
}
