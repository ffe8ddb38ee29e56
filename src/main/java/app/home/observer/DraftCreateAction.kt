/*
 * Draft dialog "create" action: resets PublishDraftManager, opens the publish screen, and logs the
 * click with click type "create".
 */
package app.home.observer

import app.album.selection.PublishDraftManager
import app.base.util.ViewUtils
import com.milera.community.ui.home.view.HomeFragment
import com.milera.community.ui.publish.view.PublishWorkActivity

class DraftCreateAction(private val base: HomeFragment) : () -> Unit {
    override fun invoke() {
        base.apply {
            // The edit action skips this reset, so only this path clears the draft state before
            // publishing starts.
            PublishDraftManager.reset()
            PublishWorkActivity.start(requireActivity())
            ViewUtils.trackEventWithParam("draft_pop_click", "click_type", "create")
        }
        
    }
}
