/*
 * Undoes the setup that DiscoveryTypesObserver performs, in three groups. First come the data: the
 * tab list, typeItems, contentItems and both adapters. Next come view visibility and the content
 * box background. Last come the refresh layout's pull switches. Each view lookup is repeated
 * through findViewCached and null-checked, except the tab layout.
 */
package app.home.observer;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milera.common.widget.corner.CornerConstraintLayout;
import com.milera.community.R;
import com.milera.community.ui.home.view.DiscoveryFragment;
import com.milera.community.ui.search.view.TabLayout;

import app.base.util.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

public final class DiscoveryResetObserver implements Observer {
    public final DiscoveryFragment fragment;


    public DiscoveryResetObserver(DiscoveryFragment discoveryFragment) {
        this.fragment = discoveryFragment;
    }

    /**
     * Returns the page to its no-types state. It clears tabs, types and content, hides the back,
     * filter, filter-count and type views, makes the content box transparent, and turns refresh and
     * load-more off. DiscoveryTypesObserver sets the same views and flags back. The Boolean value
     * is never read.
     */
    @Override
    public final void onChanged(Object obj) {
        DiscoveryFragment discoveryFragment = this.fragment;
        Boolean bool = (Boolean) obj;
        Intrinsics.checkNotNullParameter(discoveryFragment, "this$0");

        // Unlike the other lookups here, the tab layout is used without a null check, so it must
        // be present when the reset event fires.
        TabLayout tabLayout = (TabLayout) discoveryFragment.findViewCached(R.id.mDiscoveryTypeLayoutView);
        tabLayout.setTabList(java.util.Collections.emptyList());
        // Both lists are emptied before either adapter is notified, so each adapter redraws
        // against an empty list.
        discoveryFragment.typeItems.clear();
        discoveryFragment.contentItems.clear();
        discoveryFragment.typeAdapter.notifyDataSetChanged();
        discoveryFragment.contentAdapter.notifyDataSetChanged();

        // Transparent here, while DiscoveryTypesObserver sets the color_f5f5f5 resource on the
        // same view.
        CornerConstraintLayout contentBoxView = (CornerConstraintLayout) discoveryFragment.findViewCached(R.id.mDiscoveryContentBoxView);
        if (contentBoxView != null) {
            contentBoxView.setBackColor(com.milera.common.R.color.color_transparent);
        }
        // Hidden through ViewUtils.hide, which DiscoveryTypesObserver pairs with ViewUtils.show on
        // the same four views.
        View backView = discoveryFragment.findViewCached(R.id.mDiscoveryContentBackView);
        if (backView != null) {
            ViewUtils.hide(backView);
        }
        AppCompatImageView filtrateButton = (AppCompatImageView) discoveryFragment.findViewCached(R.id.mDiscoveryFiltrateBtnView);
        if (filtrateButton != null) {
            ViewUtils.hide(filtrateButton);
        }
        AppCompatTextView filtrateCountView = (AppCompatTextView) discoveryFragment.findViewCached(R.id.mDiscoveryFiltrateCountView);
        if (filtrateCountView != null) {
            ViewUtils.hide(filtrateCountView);
        }
        AppCompatImageView typeButton = (AppCompatImageView) discoveryFragment.findViewCached(R.id.mDiscoveryTypeBtnView);
        if (typeButton != null) {
            ViewUtils.hide(typeButton);
        }

        // With both switches off, the user cannot pull to refresh or load more until
        // DiscoveryTypesObserver enables them again for a non-empty type list.
        int freshLayoutId = R.id.mDiscoveryFreshLayout;
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) discoveryFragment.findViewCached(freshLayoutId);
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setEnableRefresh(false);
        }
        SmartRefreshLayout smartRefreshLayout2 = (SmartRefreshLayout) discoveryFragment.findViewCached(freshLayoutId);
        if (smartRefreshLayout2 != null) {
            smartRefreshLayout2.setEnableLoadMore(false);
        }
    }
}
