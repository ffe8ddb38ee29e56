/*
 * Selects the tab whose index is the numeric tabType in the fragment's search tab layout.
 * requireView throws if the fragment has no view, and toInt throws for a non-numeric tabType.
 */
package app.search.listener

import com.milera.community.R
import com.milera.community.ui.search.view.ResultBoxFragment
import com.milera.community.ui.search.view.TabLayout

class SelectTabAction(
    private val fragment: ResultBoxFragment,
    private val tabType: String
) : () -> Unit {

    override fun invoke() {
        fragment.apply {
            requireView().findViewById<TabLayout>(R.id.mSearchTabLayout)
                .selectTab(tabType.toInt())
        }
    }

}
