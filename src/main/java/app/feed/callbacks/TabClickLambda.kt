/*
 * Handles a tab click on FeedTabsView. It reads the ViewPager2's current page, then scrolls
 * smoothly to the clicked position. It calls onClickTabItemCallback only when the same tab is
 * clicked again, and finally records the tab title for tracking.
 */
package app.feed.callbacks

import androidx.viewpager2.widget.ViewPager2
import com.milera.community.R
import com.milera.community.feed.bean.TabBean
import com.milera.community.feed.view.FeedTabsView
import kotlin.jvm.internal.Lambda

/**
 * tab点击.
 */
class TabClickLambda(
    private val feedTabsView: FeedTabsView,
    private val onClickTabItemCallback: (Int) -> Unit,
    private val trackEventId: String,
    private val tabBeans: List<TabBean>
) : Lambda<Unit>(1), (Int) -> Unit {

    override fun invoke(position: Int) {
        val viewID = R.id.mFeedItemViewPager
        // -1 never equals a valid position, so if the pager is not found the click never counts as
        // a repeat.
        var oldPosition = -1
        val viewPager = feedTabsView.findViewCached(viewID)
        if (viewPager != null) {
            oldPosition = (viewPager as ViewPager2).currentItem
        }
        (feedTabsView.findViewCached(viewID) as ViewPager2).setCurrentItem(position, true)
        // 再次点击当前 tab 时回调
        if (oldPosition == position) {
            onClickTabItemCallback.invoke(position)
        }
        FeedTabsView.putTabTitle(feedTabsView, trackEventId, tabBeans, position)
    }
}
