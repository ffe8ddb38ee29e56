/*
 * Retry handler for the Discovery status view: reloads content for the selected type, and does
 * nothing when selectedType() returns null.
 */
package app.home.observer

import com.milera.common.widget.DefaultView
import com.milera.community.ui.home.view.DiscoveryFragment

class DiscoveryRetryAction(private val base: DiscoveryFragment) :
    (DefaultView) -> Unit {
    override fun invoke(view: DefaultView) {
        base.apply {
            val type =
                selectedType() ?: return
            loadContent(type)
        }
    }
}
