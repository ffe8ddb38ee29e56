/*
 * Hosts the competition screen: a title bar with back and search buttons, a ViewPager2 of fragment
 * pages, and a MagicIndicator tab strip. initViews wires these in order. It pads the title bar for
 * the status bar and attaches debounced click listeners. It gives the pager a fragment adapter
 * tied to the activity lifecycle, then builds the tab navigator from the view model's tabs and
 * binds it to the pager. Last, it fills the adapter with the same tabs. Views are fetched through
 * a per-activity cache.
 */
package com.milera.community.ui.kingkim.view;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager2.widget.ViewPager2;

import app.ui2.FragmentExtKt;
import app.competition.ui.CompetitionPageSwitcher;

import com.milera.common.mvvm.view.CommonBaseActivity;
import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.community.R;
import com.milera.community.feed.bean.TabBean;
import com.milera.community.feed.helper.ViewPager2Helper;
import com.milera.community.ui.kingkim.adapter.CompetitionFragmentAdapter;
import com.milera.community.ui.kingkim.viewmodel.CompetitionViewModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

public final class CompetitionActivity extends CommonBaseActivity {

    //region [View]

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Returns the cached view or falls back to findViewById; only non-null results are stored, so
     * an id missing from the layout is looked up again on every call.
     */
    @Override
    public View findViewCached(int resId) {
        View cachedView = viewCache.get(resId);
        if (cachedView != null) {
            return cachedView;
        }
        View view = findViewById(resId);
        if (view != null) {
            viewCache.put(resId, view);
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_competition;
    }

    //endregion

    //region [initViews]

    @Override
    public void initViews() {
        final FrameLayout mCompetitionTitleBox = (FrameLayout) findViewCached(R.id.mCompetitionTitleBox);
        FragmentExtKt.applyStatusBarPadding(this, mCompetitionTitleBox);

        final AppCompatImageView mCompetitionTitleSearchView = (AppCompatImageView) findViewCached(R.id.mCompetitionTitleSearchView);
        mCompetitionTitleSearchView.setOnClickListener(new SearchClickListener(mCompetitionTitleSearchView, 1000, this));

        final AppCompatImageView mCompetitionTitleBackView = (AppCompatImageView) findViewCached(R.id.mCompetitionTitleBackView);
        mCompetitionTitleBackView.setOnClickListener(new BackClickListener(mCompetitionTitleBackView, 1000, this));

        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        final Lifecycle lifecycle = getLifecycle();
        final CompetitionFragmentAdapter adapter = new CompetitionFragmentAdapter(supportFragmentManager, lifecycle);

        final ViewPager2 mCompetitionViewPagerView = (ViewPager2) findViewCached(R.id.mCompetitionViewPagerView);
        mCompetitionViewPagerView.setAdapter(adapter);
        // -1 is ViewPager2's default limit, which leaves off-screen pages to RecyclerView's own
        // caching instead of keeping a fixed number alive.
        mCompetitionViewPagerView.setOffscreenPageLimit(-1);

        final MagicIndicator mCompetitionTitleIndicatorView = (MagicIndicator) findViewCached(R.id.mCompetitionTitleIndicatorView);
        // The navigator is built only if the layout has the indicator, and it is bound to the
        // pager only if both views exist.
        if (mCompetitionTitleIndicatorView != null) {
            final ViewPager2Helper viewPager2Helper = ViewPager2Helper.instance;
            final IPagerNavigator navigator = viewPager2Helper.createNavigator(this, ((CompetitionViewModel) getViewModel()).getTabs(), R.dimen.dp_16, R.dimen.dp_16, new CompetitionPageSwitcher(this));
            mCompetitionTitleIndicatorView.setNavigator(navigator);

            if (mCompetitionViewPagerView != null) {
                viewPager2Helper.bind(mCompetitionViewPagerView, mCompetitionTitleIndicatorView, position -> kotlin.Unit.INSTANCE);
            }
        }
        // The tabs go into the adapter after the indicator is set up; notifyDataSetChanged then
        // makes the pager create its pages from the filled list.
        List<TabBean> tabs = ((CompetitionViewModel) getViewModel()).getTabs();
        adapter.tabs.addAll(tabs);
        adapter.notifyDataSetChanged();
    }

    @Override
    public CommonVM createViewModel() {
        // Scoped to this activity through ViewModelProviders, which is why getViewModel can be
        // cast to CompetitionViewModel above.
        return ViewModelProviders.of(this).get(CompetitionViewModel.class);
    }

    //endregion

    //region [Override]

    @Override
    public String getPageTag() {
        // SearchClickListener passes this tag as the source page when it opens search and in its
        // tracking event.
        return "race_page";
    }

    //endregion
}
