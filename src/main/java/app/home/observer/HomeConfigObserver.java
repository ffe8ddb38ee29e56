/*
 * Builds the home screen from a HomeConfigBean response. It sizes the space above the tabs, fills
 * the KongKimAreaView buttons, turns the index tabs into TabBean pages for the FeedTabsView,
 * starts search-word rotation, and stores the route config and APP_ID in static fields. The
 * loading indicator is hidden on every emission, and a failed response or one without data ends in
 * the fragment's retry view instead.
 */
package app.home.observer;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import com.milera.community.bean.HomeConfigBean;
import com.milera.community.bean.IndexMore;
import com.milera.community.bean.IndexTab;
import com.milera.community.bean.SearchWord;
import com.milera.community.feed.adapter.IFeedsAdapter;
import com.milera.community.feed.bean.TabBean;
import com.milera.community.feed.helper.ViewPager2Helper;
import com.milera.community.feed.view.FeedTabsView;
import com.milera.community.ui.home.view.HomeFragment;
import com.milera.community.ui.home.view.KongKimAreaView;
import com.milera.core.R;
import com.milera.core.net.WrapResponse;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import app.base.util.ViewUtils;
import app.config2.AppConfig;
import app.feed.callbacks.TabClickLambda;
import app.feed.callbacks.TabTrackLambda;
import app.scan.route.RouteUrlUtils;

public final class HomeConfigObserver implements Observer {
    public final HomeFragment fragment;

    public HomeConfigObserver(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onChanged(Object value) {
        HomeFragment homeFragment = this.fragment;
        WrapResponse<HomeConfigBean> wrapResponse = (WrapResponse) value;
        homeFragment.hideLoading();
        if (wrapResponse.isSuccessful()) {
            HomeConfigBean data = wrapResponse.getData();
            if (data != null) {
                List<IndexMore> indexMore = data.getIndexMore();
                // The margin is dp_148 when there are entry buttons and dp_46 when indexMore is
                // empty, since XOR with true negates isEmpty.
                float tabMarginHeight = ViewUtils.getDimension(indexMore.isEmpty() ^ true ? R.dimen.dp_148 : R.dimen.dp_46);
                ViewGroup.LayoutParams layoutParams = homeFragment.findCachedView(com.milera.community.R.id.mTabLayoutMarginView).getLayoutParams();
                // Only LinearLayout params get the new height; any other params are set back
                // unchanged.
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    layoutParams.height = (int) tabMarginHeight;
                }
                homeFragment.findCachedView(com.milera.community.R.id.mTabLayoutMarginView).setLayoutParams(layoutParams);
                KongKimAreaView kongKimAreaView = (KongKimAreaView) homeFragment.findCachedView(com.milera.community.R.id.mKongKimAreaView);
                if (kongKimAreaView != null) {
                    kongKimAreaView.setButtons(indexMore);
                }
                List<IndexTab> indexTab = data.getIndexTab();
                ArrayList tabBeans = new ArrayList();
                int size = indexTab.size();
                int index = 0;
                int selectedIndex = -1;
                while (index < size) {
                    int nextIndex = index + 1;
                    IndexTab tab = indexTab.get(index);
                    int id = tab.getId();
                    // Tab ids map to TabBean types as 1 to 12, 2 to 11, 15 to 25 and 18 to 23, and
                    // every other id becomes -1; the id is also passed on as a string.
                    tabBeans.add(new TabBean(id != 1 ? id != 2 ? id != 15 ? id != 18 ? -1 : 23 : 25 : 11 : 12, String.valueOf(tab.getId()), tab.getName(), new Object()));
                    // If several tabs have id 2, the last one becomes the initial selection.
                    if (id == 2) {
                        selectedIndex = index;
                    }
                    index = nextIndex;
                }
                HomeTabAction homeTabAction = new HomeTabAction(homeFragment);
                // With no id-2 tab the first tab is selected; an empty list also falls back to 0
                // but is then skipped below.
                if (selectedIndex < 0 || selectedIndex >= tabBeans.size()) {
                    selectedIndex = 0;
                }
                FeedTabsView feedTabsView = (FeedTabsView) homeFragment.findCachedView(com.milera.community.R.id.mHomeFeedView);
                if (!tabBeans.isEmpty()) {
                    ViewPager2 viewPager2 = (ViewPager2) feedTabsView.findViewCached(com.milera.community.R.id.mFeedItemViewPager);
                    if (viewPager2 != null) {
                        // Setting the offscreen limit to the tab count keeps every tab page
                        // created and retained.
                        viewPager2.setOffscreenPageLimit(tabBeans.size());
                    }
                    IFeedsAdapter iFeedsAdapter = feedTabsView.feedsAdapter;
                    if (iFeedsAdapter != null) {
                        // Tabs are appended to the adapter's existing list rather than replacing
                        // it, and then the data set is refreshed.
                        iFeedsAdapter.tabs.addAll(tabBeans);
                        iFeedsAdapter.notifyDataSetChanged();
                    }
                    // The indicator is shown and bound to the pager only when the tab view's
                    // context is an AppCompatActivity, because the navigator builder takes one;
                    // otherwise the pages load without an indicator.
                    if (feedTabsView.context instanceof AppCompatActivity) {
                        MagicIndicator magicIndicator = feedTabsView.feedIndicator;
                        if (magicIndicator != null) {
                            ViewUtils.visible(magicIndicator);
                        }
                        MagicIndicator magicIndicator2 = feedTabsView.feedIndicator;
                        if (magicIndicator2 != null) {
                            ViewPager2Helper viewPager2Helper = ViewPager2Helper.instance;
                            // The tab click handler and the page track callback receive the same
                            // tabBeans list and the homepage_icon_click event name.
                            magicIndicator2.setNavigator(ViewPager2Helper.createNavigatorWithDefaults(viewPager2Helper, (AppCompatActivity) feedTabsView.context, tabBeans, 0, 0, new TabClickLambda(feedTabsView, homeTabAction, "homepage_icon_click", tabBeans), 12));
                            ViewPager2 viewPager22 = (ViewPager2) feedTabsView.findViewCached(com.milera.community.R.id.mFeedItemViewPager);
                            if (viewPager22 != null) {
                                viewPager2Helper.bind(viewPager22, magicIndicator2, new TabTrackLambda(feedTabsView, "homepage_icon_click", tabBeans));
                            }
                        }
                    }
                    if (selectedIndex >= 0 && selectedIndex < tabBeans.size()) {
                        ViewPager2 viewPager23 = (ViewPager2) feedTabsView.findViewCached(com.milera.community.R.id.mFeedItemViewPager);
                        if (viewPager23 != null) {
                            viewPager23.setCurrentItem(selectedIndex);
                        }
                    }
                }
                List<SearchWord> searchWord = data.getSearchWord();
                if (!searchWord.isEmpty()) {
                    // The rotation task is posted only when there are search words, and it passes
                    // the list and the fragment to SearchWordRotateAction.
                    ViewUtils.postTask(null, new SearchWordRotateAction(searchWord, homeFragment), 1);
                }
                // These static assignments replace any earlier values on each successful config,
                // and the return skips the retry view.
                RouteUrlUtils.routeConfig = data.getAppRouteConfig();
                AppConfig.APP_ID = data.getServiceMeituUid();
                return;
            }
        }
        homeFragment.showRetryView();
    }
}
