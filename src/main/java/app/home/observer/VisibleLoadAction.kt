/*
 * When the Discovery page becomes visible, it loads content for the selected type; it does nothing
 * when hidden or when no type is selected.
 */
package app.home.observer

import com.milera.community.ui.home.view.DiscoveryFragment

class VisibleLoadAction(private val base: DiscoveryFragment) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        if (visible) {
            val wf = base
            val type =
                wf.selectedType() ?: return
            wf.loadContent(type)
        }
    }
}
