/*
 * Passes a tab position to FeedTabsView.putTabTitle with the stored tracking event id and tab
 * list. This is the same tracking step the click handler runs after switching pages.
 */
package app.feed.callbacks

import com.milera.community.feed.bean.TabBean
import com.milera.community.feed.view.FeedTabsView
import kotlin.jvm.internal.Lambda

/**
 * tab回调.
 */
class TabTrackLambda(
    private val feedTabsView: FeedTabsView,
    private val trackEventId: String,
    private val tabBeans: List<TabBean>
) : Lambda<Unit>(1), (Int) -> Unit {

    override fun invoke(position: Int) {
        FeedTabsView.putTabTitle(feedTabsView, trackEventId, tabBeans, position)
    }
}
