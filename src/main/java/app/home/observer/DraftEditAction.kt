/*
 * Draft dialog "edit" action: opens the publish screen without resetting PublishDraftManager, then
 * logs the click with click type "edit".
 */
package app.home.observer

import app.base.util.ViewUtils
import com.milera.community.ui.home.view.HomeFragment
import com.milera.community.ui.publish.view.PublishWorkActivity

class DraftEditAction(private val base: HomeFragment) : () -> Unit {
    override fun invoke() {
        base.apply {
            PublishWorkActivity.start(requireActivity())
            ViewUtils.trackEventWithParam("draft_pop_click", "click_type", "edit")
        }

    }
}
