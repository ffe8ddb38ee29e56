package app.feed.callbacks

import com.milera.community.feed.view.FeedListView
import app.ui2.cacheExplores

/**
 * FeedListView.onCallbackExploreListener 的函数引用.
 */
class ExploreCallback(private val receiver: FeedListView<*>) : (Any, Int) -> Unit {

    override fun invoke(item: Any, position: Int) {
        // Kept until the fragment's next onResume, which releases the cached exposures.
        receiver.cacheExplores(item, position)
    }
}
