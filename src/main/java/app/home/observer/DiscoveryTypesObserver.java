/*
 * Sets up the discovery page once a list of types arrives. Loading is hidden first. For a
 * non-empty list, it gives the content box its background and shows the back, filter, filter-count
 * and type views. It also enables refresh and load-more and fills the tab layout. Tab changes are
 * then routed to a new DiscoveryTabAction built on the fragment. A null or empty list only hides
 * loading.
 */
package app.home.observer;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milera.common.widget.corner.CornerConstraintLayout;
import com.milera.community.R;
import com.milera.community.listeners.OnNestTouchListener;
import com.milera.community.ui.home.view.DiscoveryFragment;
import com.milera.community.ui.search.view.TabLayout;

import app.base.util.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class DiscoveryTypesObserver implements Observer {
    public final DiscoveryFragment fragment;


    public DiscoveryTypesObserver(DiscoveryFragment discoveryFragment) {
        this.fragment = discoveryFragment;
    }

    @Override
    public final void onChanged(Object value) {
        DiscoveryFragment discoveryFragment = this.fragment;
        List types = (List) value;
        Intrinsics.checkNotNullParameter(discoveryFragment, "this$0");

        // Hidden before the emptiness check, so it is dismissed for null and empty lists too.
        discoveryFragment.hideLoading();
        boolean hasTypes = true;
        // Null and empty are treated alike: hasTypes becomes false and no view or switch is
        // touched.
        if (!(types != null && !types.isEmpty())) {
            hasTypes = false;
        }
        if (hasTypes) {


            CornerConstraintLayout contentBoxView = (CornerConstraintLayout) discoveryFragment.findViewCached(R.id.mDiscoveryContentBoxView);
            if (contentBoxView != null) {
                contentBoxView.setBackColor(com.im.imui.R.color.color_f5f5f5);
            }
            View backView = discoveryFragment.findViewCached(R.id.mDiscoveryContentBackView);
            if (backView != null) {
                ViewUtils.show(backView);
            }
            AppCompatImageView filtrateButton = (AppCompatImageView) discoveryFragment.findViewCached(R.id.mDiscoveryFiltrateBtnView);
            if (filtrateButton != null) {
                ViewUtils.show(filtrateButton);
            }
            AppCompatTextView filtrateCountView = (AppCompatTextView) discoveryFragment.findViewCached(R.id.mDiscoveryFiltrateCountView);
            if (filtrateCountView != null) {
                ViewUtils.show(filtrateCountView);
            }
            AppCompatImageView typeButton = (AppCompatImageView) discoveryFragment.findViewCached(R.id.mDiscoveryTypeBtnView);
            if (typeButton != null) {
                ViewUtils.show(typeButton);
            }

            // Turns the pull gestures back on after DiscoveryResetObserver switched them off.
            int freshLayoutId = R.id.mDiscoveryFreshLayout;
            SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) discoveryFragment.findViewCached(freshLayoutId);
            if (smartRefreshLayout != null) {
                smartRefreshLayout.setEnableRefresh(true);
            }
            SmartRefreshLayout smartRefreshLayout2 = (SmartRefreshLayout) discoveryFragment.findViewCached(freshLayoutId);
            if (smartRefreshLayout2 != null) {
                smartRefreshLayout2.setEnableLoadMore(true);
            }

            TabLayout tabLayout = (TabLayout) discoveryFragment.findViewCached(R.id.mDiscoveryTypeLayoutView);
            // If the tab layout is missing, the views are still shown and the switches enabled,
            // but no tabs, touch listener or tab listener are set.
            if (tabLayout != null) {


                OnNestTouchListener touchListener = discoveryFragment.getTouchListener();

                // Throws NullPointerException if the fragment returns no touch listener.
                Intrinsics.checkNotNullParameter(touchListener, "listener");
                // Removing before adding keeps the same listener from being registered twice when
                // types are emitted more than once. RecyclerView ignores a remove for a listener
                // it does not hold.
                RecyclerView recyclerView = (RecyclerView) tabLayout.findViewById(R.id.mTabLayoutRecyclerView);
                if (recyclerView != null) {
                    recyclerView.removeOnItemTouchListener(touchListener);
                    recyclerView.addOnItemTouchListener(touchListener);
                }
                tabLayout.setTabList(types);

                // Each emission installs a fresh DiscoveryTabAction, replacing the previous one on
                // the tab layout.
                tabLayout.setOnTabChangedListener(new DiscoveryTabAction(discoveryFragment));
            }
        }
    }
}
