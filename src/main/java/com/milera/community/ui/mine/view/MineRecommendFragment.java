/*
 * Shows a user's recommended feed as a two-column staggered grid on top of FeedListView. onCreate
 * turns the int "id" argument into encodedId, which every load call passes to
 * MineRecommendViewModel.loadRecommend. initView shows a loading indicator, adds
 * RecommendItemDecoration and requests data with true. onReload also passes true and onLoadMore
 * passes false. observeStatus routes the view model's recommend LiveData to a
 * RecommendListObserver. Pull-to-refresh is turned off.
 */
package com.milera.community.ui.mine.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.mine.listener.RecommendListObserver;
import app.base.util.ViewUtils;

import com.milera.common.mvvm.view.BaseFragment;
import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.community.R;
import com.milera.community.feed.view.FeedListView;
import com.milera.community.ui.home.decor.RecommendItemDecoration;
import com.milera.community.ui.mine.vm.MineRecommendViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MineRecommendFragment extends FeedListView {
    public static final  int DEFAULT_VALUE = 0;
    public  String      encodedId = "";
    public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public CommonVM createViewModel() {
        return (MineRecommendViewModel) ViewModelProviders.of(this).get(MineRecommendViewModel.class);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two spans, orientation 1 (vertical).
        return new StaggeredGridLayoutManager(2, 1);
    }

    @Override
    public Rect getContentPadding() {
        // Only left and right padding (dp_4 each) is set. Top and bottom are 0.
        return new Rect((int) ViewUtils.getDimension(R.dimen.dp_4), 0, (int) ViewUtils.getDimension(R.dimen.dp_4), 0);
    }

    @Override
    public String getPageName() {
        return "personal_recommend";
    }

    @Override
    public int getViewType() {
        return 24;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The loading indicator is shown before the request is sent, so it is visible until the
        // observer set in observeStatus handles the result.
        showLoading("", (int) ViewUtils.getDimension(R.dimen.dp_100));
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            recyclerView.addItemDecoration(new RecommendItemDecoration());
        }
        ((MineRecommendViewModel) getViewModel()).loadRecommend(encodedId, true);
        View listView = getRecyclerView();
        if (listView != null) {
            listView.setBackgroundColor(ViewUtils.getColor(R.color.color_f5f5f5));
        }
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // If the arguments lack "id", getInt returns 0 and that value is encoded.
            String encoded = ViewUtils.encode(arguments.getInt("id"));
            Intrinsics.checkNotNullExpressionValue(encoded, "encode(it.getInt(PARAM_ID))");
            this.encodedId = encoded;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void observeStatus() {
        super.observeStatus();
        ((MineRecommendViewModel) getViewModel()).getRecommendLiveData().observe(getViewLifecycleOwner(), new RecommendListObserver(this));
    }

    @Override
    public void onReload() {
        ((MineRecommendViewModel) getViewModel()).loadRecommend(this.encodedId, true);
    }

    @Override
    public void onLoadMore() {
        ((MineRecommendViewModel) getViewModel()).loadRecommend(this.encodedId, false);
    }
}
