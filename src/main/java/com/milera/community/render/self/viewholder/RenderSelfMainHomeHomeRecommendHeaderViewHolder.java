/*
 * A header row that shows a horizontal list of nested SelfViewHolderData items, with a "more" view
 * that opens HomeRecommendListActivity. onItemObjectUpdate puts the row's list into group 0 of the
 * inner adapter. Each item's holderType becomes its view type. SelfViewHolderData.createViewHolder
 * then builds the nested holder, passing this holder's fragment and inflater.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedCourseItem;
import com.milera.community.lang.LinkHelper;
import com.milera.community.module.homerecommendlist.HomeRecommendListActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.community.widget.SpaceDividerItemDecoration;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.Collection;
import java.util.List;

import timber.log.Timber;

public class RenderSelfMainHomeHomeRecommendHeaderViewHolder extends RenderSelfViewHolder<List<SelfViewHolderData>> {

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.item_view_more) View mItemViewMore;

    DataAdapter mDataAdapter;
    private final LayoutInflater mInflater;

    public RenderSelfMainHomeHomeRecommendHeaderViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter,
            LayoutInflater inflater, ViewGroup container) {
        this(fragment, adapter, inflater, container, R.layout.zcool_render_main_home_home_recommend_header_view_holder);
    }

    public RenderSelfMainHomeHomeRecommendHeaderViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter,
            LayoutInflater inflater, ViewGroup container, int layoutRes) {
        super(fragment, adapter, inflater, container, layoutRes);
        mInflater = inflater;
        // Binds the views before they are used, since mRecyclerView and mItemViewMore stay null
        // until this call.
        ButterKnife.bind(this, itemView);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.getContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpaceDividerItemDecoration(0,
                DimenUtil.dp2px(20), DimenUtil.dp2px(20), DimenUtil.dp2px(20), 0));
        mDataAdapter = new DataAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mDataAdapter);
        ViewUtil.onClick(mItemViewMore, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onItemMoreClick();
            }
        });
    }

    /**
     * Starts the list activity only when both the fragment and its activity are present, and
     * otherwise logs and returns.
     */
    private void onItemMoreClick() {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        activity.startActivity(HomeRecommendListActivity.startIntent(activity));
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData holderData, @NonNull List<SelfViewHolderData> data, int position) {
        mDataAdapter.showData(data);
    }

    private void onItemPreviewClick(TrustedCourseItem item) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        LinkHelper.tryOpenLink(item.url);
    }

    private class DataAdapter extends RecyclerViewGroupAdapter {

        public static final int GROUP_DEFAULT = 0;

        public DataAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        /**
         * Accepts a raw Collection, replaces group 0 with it and redraws everything.
         */
        public void showData(Collection dataList) {
            setGroupItems(GROUP_DEFAULT, dataList);
            notifyDataSetChanged();
        }

        /**
         * For example, an item whose holderType is 12 reports view type 12, and that value is
         * passed on to onCreateViewHolder. Items that are not SelfViewHolderData fall back to the
         * base view type.
         */
        @Override
        public int getGroupItemViewType(int position, int groupPosition, int positionInGroup) {
            Object item = getGroupItem(groupPosition, positionInGroup);
            if (item instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) item).holderType;
            }
            return super.getGroupItemViewType(position, groupPosition, positionInGroup);
        }

        /**
         * Falls back to the base adapter when the factory returns null, for a view type it does
         * not handle.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RenderViewHolder holder = SelfViewHolderData.createViewHolder(viewType, getHostFragment(), this,
                    RenderSelfMainHomeHomeRecommendHeaderViewHolder.this.mInflater, parent);
            if (holder != null) {
                return holder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        /**
         * Nested holders receive the outer holder's fragment, which may be null, so they share its
         * lifecycle.
         */
        public Fragment getHostFragment() {
            return RenderSelfMainHomeHomeRecommendHeaderViewHolder.this.fragment;
        }

    }

}
