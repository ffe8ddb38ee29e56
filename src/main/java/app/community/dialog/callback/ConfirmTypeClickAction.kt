/*
 * Confirms a second-level type choice: shows loading, passes the single chosen entry and its
 * parent to the dialog's view model, then logs the same event as cancel with button_type confirm.
 */
package app.community.dialog.callback

import app.base.util.ViewUtils
import com.milera.community.ui.dialog.bean.AllTypeBean
import com.milera.community.ui.dialog.view.InterestedTypeDialog
import com.milera.community.ui.dialog.viewmodel.InterestedTypeViewModel

class ConfirmTypeClickAction(private val dialog: InterestedTypeDialog,
  private val unFocusBean: AllTypeBean,
  private val sumBean: AllTypeBean,
  private val paramType: String) : () -> Unit {
  override fun invoke() {
    dialog.showLoading()
    val viewModel = dialog.viewModel
    (viewModel as InterestedTypeViewModel).onTypeSelected(mutableListOf(unFocusBean), sumBean)
    ViewUtils.trackEvent("add_type_second_click", hashMapOf<String, Any>(
      "type" to paramType,
      "level_1_name" to sumBean.parentName,
      "level_2_name" to unFocusBean.name,
      "button_type" to "confirm",
    ))
  }
}
