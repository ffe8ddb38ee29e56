/*
 * Retry handler for the first recommend page's status view; it reloads by calling refreshFeed().
 */
package app.home.observer

import com.milera.common.widget.DefaultView
import com.milera.community.ui.home.view.FirstRecommendFragment

class RecommendRetryAction(private val base: FirstRecommendFragment) :
    (DefaultView) -> Unit {
    override fun invoke(view: DefaultView) {
        base.apply {
            refreshFeed()
        }
    }
}
