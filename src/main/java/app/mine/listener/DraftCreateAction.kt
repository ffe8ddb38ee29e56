/*
 * Callback for the create choice: it clears PublishDraftManager, opens PublishWorkActivity, then
 * logs the click with click_type create.
 */
package app.mine.listener

import app.album.selection.PublishDraftManager
import app.base.util.trackEvent
import com.milera.community.ui.mine.view.MineFragment
import com.milera.community.ui.publish.view.PublishWorkActivity

class DraftCreateAction(private val fragment: MineFragment) : () -> Unit {
  override fun invoke() {
    // The reset runs first; DraftEditAction opens the same screen without it.
    PublishDraftManager.reset()
    PublishWorkActivity.start(fragment.requireActivity())
    trackEvent("draft_pop_click", "click_type", "create")
  }
}
