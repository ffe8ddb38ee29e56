/*
 * Shows a feed in a two-column vertical staggered grid on top of FeedListView. onCreate reads the
 * "type" argument into feedType and starts the first load before any view exists. onViewCreated
 * then adds item spacing, and observeStatus attaches a MiviToObserver to the view model's feed
 * LiveData under the view lifecycle; LiveData hands its latest value to a newly attached observer.
 * Reload, paging and end-of-list hooks all go through loadFeed, whose isRefresh flag tells a fresh
 * load from a next-page request.
 */
package com.milera.community.ui.mivito.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.mivito.feed.MiviToResultCallback;
import app.feed.datasource.FeedListDataSource;
import app.feed.observer.MiviToObserver;
import app.base.util.ViewUtils;

import com.milera.common.ext.RecyclerViewXKt$addSpaceItemDecoration$itemDecoration$1;
import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.community.R;
import com.milera.community.feed.view.FeedListView;
import com.milera.community.ui.mivito.vm.MiviToViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MiviToFragment extends FeedListView
{
    public static final int DEFAULT_TYPE = 0;
    private static final int STAGGERED_GRID_SPAN_COUNT = 2;
    public int feedType;
    /**
     * Keyed by int and emptied by clearViewCache, which onDestroyView calls, so no cached View is
     * held once the fragment's view is gone.
     */
    public Map<Integer, View> cachedViews;

    public MiviToFragment()
    {
        cachedViews = new LinkedHashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments, or with no "type" key (getInt then yields 0), feedType stays 0, the
        // same value as DEFAULT_TYPE.
        if (arguments != null)
        {
            feedType = arguments.getInt("type");
        }
        loadFeed(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = getRecyclerView();
        // The method returns without adding spacing when the base class has no RecyclerView.
        if (recyclerView == null)
        {
            return;
        }
        // The dimension is converted once and cast to int, which drops any fraction, so the item
        // gap matches the 8dp side padding from getContentPadding.
        int size = (int) ViewUtils.dimenToPx(R.dimen.dp_8);
        Intrinsics.checkNotNullParameter(recyclerView, "<this>");
        // The first argument, 2, equals STAGGERED_GRID_SPAN_COUNT, the column count that
        // createLayoutManager uses.
        RecyclerViewXKt$addSpaceItemDecoration$itemDecoration$1 recyclerViewXKt$addSpaceItemDecoration$itemDecoration$1 = new RecyclerViewXKt$addSpaceItemDecoration$itemDecoration$1(2, size);
        // Only add the spacing decoration when none is attached yet
        try
        {
            // getItemDecorationAt throws when index 0 is out of range, so reaching the catch means
            // the list has no decoration yet; adding one unconditionally would stack a second gap
            // on a RecyclerView that already has one.
            recyclerView.getItemDecorationAt(0);
        }
        catch (Exception e)
        {
            recyclerView.addItemDecoration(recyclerViewXKt$addSpaceItemDecoration$itemDecoration$1);
        }
    }

    @Override
    public CommonVM createViewModel()
    {
        return ViewModelProviders.of(this).get(MiviToViewModel.class);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager()
    {
        return new StaggeredGridLayoutManager(STAGGERED_GRID_SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public Rect getContentPadding()
    {
        return new Rect((int) ViewUtils.dimenToPx(R.dimen.dp_8), 0, (int) ViewUtils.dimenToPx(R.dimen.dp_8), 0);
    }

    @Override
    public int getViewType()
    {
        int type = this.feedType;
        return 18;
    }

    @Override
    public void observeStatus()
    {
        super.observeStatus();
        // The cast holds because createViewModel returns a MiviToViewModel from the provider.
        MiviToViewModel viewModel = (MiviToViewModel) getViewModel();
        MutableLiveData mutableLiveData = viewModel.getFeedLiveData();
        // Tying the observer to getViewLifecycleOwner removes it when the view is destroyed, so
        // observers do not pile up across view recreations under the fragment's longer lifecycle.
        mutableLiveData.observe(getViewLifecycleOwner(), new MiviToObserver(this));
    }

    @Override
    public void onLoadMore()
    {
        loadFeed(false);
    }

    @Override
    public void onReload()
    {
        loadFeed(true);
    }

    @Override
    public void onLoadEnd()
    {
        // Handled like onReload: a full refresh, not a next-page request.
        loadFeed(true);
    }

    /**
     * isRefresh is true from onCreate, onReload and onLoadEnd, and false only from onLoadMore.
     */
    public final void loadFeed(boolean isRefresh)
    {
        if (feedType == 101)
        {
            MiviToViewModel viewModel = (MiviToViewModel) getViewModel();
            FeedListDataSource dataSource = viewModel.getFeedHelper();
            MiviToResultCallback feedCallback = new MiviToResultCallback(viewModel);
            viewModel.fetchListData(dataSource, isRefresh, true, feedCallback);
            return;
        }
        // Each call builds a new MiviToResultCallback around the view model and passes isRefresh
        // through unchanged, using the view model's feed helper as the data source.
        MiviToViewModel viewModel = (MiviToViewModel) getViewModel();
        FeedListDataSource dataSource = viewModel.getFeedHelper();
        MiviToResultCallback feedCallback = new MiviToResultCallback(viewModel);
        viewModel.fetchListData(dataSource, isRefresh, true, feedCallback);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache()
    {
        cachedViews.clear();
    }
}
