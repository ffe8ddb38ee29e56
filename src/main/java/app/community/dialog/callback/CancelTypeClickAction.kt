/*
 * Records an analytics event when the user cancels a second-level type choice, tagging the type,
 * the parent name and the chosen entry's name.
 */
package app.community.dialog.callback

import app.base.util.ViewUtils
import com.milera.community.ui.dialog.bean.AllTypeBean

class CancelTypeClickAction(private val paramType : String,
  private val sumBean: AllTypeBean,
  private val unFocusBean: AllTypeBean) : () -> Unit {
  override fun invoke() {
    ViewUtils.trackEvent("add_type_second_click", hashMapOf<String, Any>(
      "type" to paramType,
      "level_1_name" to sumBean.parentName,
      "level_2_name" to unFocusBean.name,
      "button_type" to "cancel",
    ))
  }
}
