/*
 * Edit counterpart of DraftCreateAction: it opens PublishWorkActivity without resetting
 * PublishDraftManager, then logs click_type edit.
 */
package app.mine.listener

import app.base.util.trackEvent
import com.milera.community.ui.mine.view.MineFragment
import com.milera.community.ui.publish.view.PublishWorkActivity

class DraftEditAction(private val fragment: MineFragment) : () -> Unit {
  override fun invoke() {
    PublishWorkActivity.start(fragment.requireActivity())
    trackEvent("draft_pop_click", "click_type", "edit")
  }
}
