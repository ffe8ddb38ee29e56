package app.home.observer

import com.milera.community.ui.home.view.DiscoveryFragment

/**
 * Called by DiscoveryFiltrateFragment when its options are confirmed. When the confirm was
 * enabled (the options changed), the selected type's works are loaded again with the new options;
 * otherwise the list stays as it is.
 */
class DiscoveryCheckedOptionsListener(private val fragment: DiscoveryFragment) : (Boolean) -> Unit {
    override fun invoke(changed: Boolean) {
        if (!changed || fragment.view == null) {
            return
        }
        fragment.loadContent(fragment.selectedType())
    }
}
