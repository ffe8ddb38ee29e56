/*
 * A recommendation feed page built on FeedListView: it shows cards in a two-column staggered grid
 * and loads them through RecommendViewModel. The constructor and onViewCreated each stamp a time
 * on the shared launch recorder, giving a main-render start and end. Each stamp is written only
 * once and is skipped while the app is in the background. initView starts the first load, and
 * observeStatus subscribes RecommendDataObserver to the card list so results flow back into the
 * page. Paging works by passing a flag to loadCards: false for load-more, true for the initial
 * load, reload and load-end.
 */
package com.milera.community.ui.home.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.home.observer.RecommendDataObserver;

import app.base.util.ViewUtils;

import common.vendor.apm.report.CiaReportManager;

import com.blankj.utilcode.util.LogUtils;
import com.renvozo.library.appcia.launch.AppLaunchRecorderImpl;
import com.milera.common.ext.RecyclerViewKt;
import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.community.R;
import com.milera.community.feed.view.FeedListView;
import com.milera.community.ui.home.decor.RecommendItemDecoration;
import com.milera.community.ui.home.viewmodel.RecommendViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RecommendFragment extends FeedListView {

    public static final int defaultIndex = 0;

    /**
     * Keyed by Integer and kept in insertion order. It is emptied both when the view is destroyed
     * and through clearViewCache.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap<>();

    /**
     * Runs when the fragment object is created, before any view exists. That makes this stamp the
     * earlier of the recorder's two render times. elapsedRealtime is used so that wall-clock
     * changes cannot shift the interval.
     */
    public RecommendFragment() {
        LogUtils.dTag("CiaReportManager", Intrinsics.stringPlus("onMainRenderStart", "..."));
        CiaReportManager reportManager = CiaReportManager.INSTANCE;
        AppLaunchRecorderImpl recorder = CiaReportManager.launchRecorder;
        // only the first main render start is recorded
        if (!recorder.inBackground && recorder.mainRenderStartTime <= 0L) {
            recorder.mainRenderStartTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        RecyclerView recyclerView = getRecyclerView();
        // The decoration is added only if the base class has created a RecyclerView. The card load
        // below runs either way.
        if (recyclerView != null) {
            RecyclerViewKt.addDecoration(recyclerView, new RecommendItemDecoration());
        }
        ((RecommendViewModel) getViewModel()).loadCards(true);
    }

    @Override
    public CommonVM createViewModel() {
        // ViewModelProviders scopes the model to this fragment, so the same RecommendViewModel,
        // with its loaded cards, survives a configuration change.
        return (RecommendViewModel) ViewModelProviders.of(this).get(RecommendViewModel.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.cachedViews.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The base setup runs first, so the end stamp is taken after the base view work completes.
        super.onViewCreated(view, bundle);
        LogUtils.dTag("CiaReportManager", Intrinsics.stringPlus("onMainRenderEnd", "..."));
        CiaReportManager reportManager = CiaReportManager.INSTANCE;
        AppLaunchRecorderImpl recorder = CiaReportManager.launchRecorder;
        // only the first main render end is recorded
        if (!recorder.inBackground && recorder.mainRenderEndTime <= 0L) {
            recorder.mainRenderEndTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void observeStatus() {
        // Binding the observer to the view lifecycle owner removes it when the view is destroyed.
        // A re-created view then gets a single fresh observer instead of a duplicate.
        super.observeStatus();
        ((RecommendViewModel) getViewModel()).getCardListLive().observe(getViewLifecycleOwner(), new RecommendDataObserver(this));
    }

    @Override
    public void onReload() {
        ((RecommendViewModel) getViewModel()).loadCards(true);
    }

    @Override
    public String getPageName() {
        return "home_recommend";
    }

    /**
     * false is passed only here, for the next page. Every other load call in this class passes
     * true.
     */
    @Override
    public void onLoadMore() {
        ((RecommendViewModel) getViewModel()).loadCards(false);
    }

    /**
     * Reaching the end triggers the same true-flag load as onReload, not a load-more.
     */
    @Override
    public void onLoadEnd() {
        ((RecommendViewModel) getViewModel()).loadCards(true);
    }

    @Override
    public int getViewType() {
        return 11;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two spans; orientation 1 is StaggeredGridLayoutManager.VERTICAL.
        return new StaggeredGridLayoutManager(2, 1);
    }

    @Override
    public Rect getContentPadding() {
        // Sets left and right padding from the dp_4 dimension, truncated to whole pixels, with no
        // top or bottom padding.
        return new Rect((int) ViewUtils.getDimension(R.dimen.dp_4), 0, (int) ViewUtils.getDimension(R.dimen.dp_4), 0);
    }

    @Override
    public void clearViewCache() {
        this.cachedViews.clear();
    }
}
