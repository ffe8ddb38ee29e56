/*
 * Handles a first-level tab tap on the Discovery page: resets the second-level selection, asks the
 * view model for that tab's second-level types, then logs a click event named with the tab title.
 */
package app.home.observer

import app.base.util.trackEvent
import com.milera.community.feed.bean.TabBean
import com.milera.community.ui.home.view.DiscoveryFragment
import com.milera.community.ui.home.viewmodel.DiscoveryViewModel

class DiscoveryTabAction(private val base: DiscoveryFragment) : (TabBean) -> Unit {

    override fun invoke(p1: TabBean) {
        base.apply {
            // The position is reset to 0 before the new types are fetched. The cast throws if
            // viewModel is not a DiscoveryViewModel.
            secondTypeHolder?.setSelectedPosition(0)
            (viewModel as DiscoveryViewModel)
                .fetchSecondTypes(p1)

            val tabName = p1.title
            trackEvent(
                "home_discover_click",
                hashMapOf<String, Any?>(
                    "button_type" to "level_1_type",
                    "type_name" to tabName
                )
            )
        }
    }
}
