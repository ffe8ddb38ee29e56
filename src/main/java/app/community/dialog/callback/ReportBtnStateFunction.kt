/*
 * Forwards the given flag straight to the report dialog's updateSubmitState.
 */
package app.community.dialog.callback

import com.milera.community.ui.dialog.view.ReportRecommendDialog

class ReportBtnStateFunction(private val dialog: ReportRecommendDialog) : (Boolean) -> Unit {
  override fun invoke(it: Boolean) {
    dialog.updateSubmitState(it)
  }
}
