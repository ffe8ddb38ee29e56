package com.milera.community.ui.home.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.milera.community.feed.adapter.IFeedsAdapter
import com.milera.community.feed.bean.TabBean
import com.milera.community.feed.view.FeedListView
import com.milera.community.ui.home.view.AttentionFragment
import com.milera.community.ui.home.view.DiscoveryFragment
import com.milera.community.ui.home.view.FirstRecommendFragment
import com.milera.community.ui.home.view.RecommendFragment

/**
 * The Home tab's pages, one per tab of the home config: biz code 12 关注, 11 推荐, 25 第一推荐,
 * 23 发现 (the codes HomeConfigObserver gives the server's tab ids and each page's getViewType).
 * The pages created last are kept so that HomeFragment can scroll them to the top.
 */
class HomeFeedAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    IFeedsAdapter(fragmentManager, lifecycle) {

    var attentionFragment: AttentionFragment? = null
    var recommendFragment: RecommendFragment? = null
    var firstRecommendFragment: FirstRecommendFragment? = null
    var discoveryFragment: DiscoveryFragment? = null

    override fun createFeedView(bean: TabBean): FeedListView<*>? {
        return when (bean.bizCode) {
            12 -> AttentionFragment().also { attentionFragment = it }
            11 -> RecommendFragment().also { recommendFragment = it }
            else -> null
        }
    }

    override fun createFragment(position: Int): Fragment {
        // 第一推荐 and 发现 are HomeFeedFragments, not FeedListViews, so they are made here; every
        // other tab goes through createFeedView (a blank page for an unknown code).
        return when (tabs.getOrNull(position)?.bizCode) {
            25 -> FirstRecommendFragment().also { firstRecommendFragment = it }
            23 -> DiscoveryFragment().also { discoveryFragment = it }
            else -> super.createFragment(position)
        }
    }
}
