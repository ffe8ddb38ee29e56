/*
 * Applies a filter change on the first recommend page: it shows or hides the filter count view
 * depending on whether any option is selected, then refreshes the feed.
 */
package app.home.observer

import androidx.appcompat.widget.AppCompatTextView
import app.search.filtrate.FiltrateOptionHelper
import app.base.util.gone
import app.base.util.show
import com.milera.community.R
import com.milera.community.ui.home.view.FirstRecommendFragment

class FilterCountAction(private val base: FirstRecommendFragment) :
    Function0<Unit> {
    override fun invoke() {
        // The result is null or an empty list when nothing is selected; both cases hide the count
        // view.
        val selectedFilterOptionBean = FiltrateOptionHelper.createSelectedOption(false)
        base.apply {
            // If the view is not found, the safe cast yields null and the show/hide step is
            // skipped, but refreshFeed still runs.
            if (selectedFilterOptionBean == null || selectedFilterOptionBean.list.isEmpty()) {
                (findCachedView(R.id.mFirstRecommendFiltrateCountView) as AppCompatTextView?)?.gone()
            } else {
                (findCachedView(R.id.mFirstRecommendFiltrateCountView) as AppCompatTextView?)?.show()
            }

            refreshFeed()

        }
    }
}
