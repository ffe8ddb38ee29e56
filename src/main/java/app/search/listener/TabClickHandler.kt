/*
 * Reacts to a tab tap in the search results. When the view model accepts the tab as a change, it
 * reloads the results and shows or hides the filter icon for that tab. For tab 5 it also scrolls
 * the tab strip to the end.
 */
package app.search.listener

import android.os.Handler
import android.os.Looper
import androidx.appcompat.widget.AppCompatImageView
import com.milera.community.R
import com.milera.community.feed.bean.TabBean
import com.milera.community.ui.search.view.ResultBoxFragment
import com.milera.community.ui.search.view.TabLayout
import com.milera.community.ui.search.viewmodel.SearchResultViewModel
import app.base.util.hide
import app.base.util.show

class TabClickHandler(
    private val fragment: ResultBoxFragment,
    private val layout: TabLayout
) : (TabBean) -> Unit {

    override fun invoke(tab: TabBean) {
        val vm = fragment.viewModel as SearchResultViewModel
        // If setCurrentTab returns false, the results, the filter icon and the scroll position are
        // all left as they are.
        if (vm.setCurrentTab(tab)) {
            fragment.refreshData(true)
            // only these tabs offer the filter icon
            when (tab.id) {
                "1",
                "2",
                "3",
                "5" -> show(fragment.requireView().findViewById<AppCompatImageView>(R.id.mSearchFiltrateIcon))
                else -> hide(fragment.requireView().findViewById<AppCompatImageView>(R.id.mSearchFiltrateIcon))
            }

            if (tab.id == "5") {
                // The scroll runs 50 ms later on the main looper rather than at once, and targets
                // the last index of fragment.tabs.
                Handler(Looper.getMainLooper()).postDelayed({
                    layout.scrollToTab(fragment.tabs.size - 1)
                }, 50)
            }
        }
    }


}
