/*
 * Renders a discover list row that holds a horizontally scrolling strip of event cover thumbnails.
 * The outer holder owns a nested RecyclerView whose DataAdapter is given data.actives on each
 * bind. Each inner ItemPreviewHolder shows one TrustedActive cover and passes taps back to the
 * outer holder, which opens that event's linkUrl. Pulling the R2lrLayout ends the refresh at once
 * and instead opens ActiveActivity, which lists more events. Both click paths first check that the
 * fragment and its activity still exist.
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

import com.facebook.drawee.view.DraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.app.compat.widget.r2lr.R2lrLayout;
import com.milera.community.data.api.entity.trusted.TrustedActive;
import com.milera.community.data.api.entity.trusted.TrustedDiscoverData;
import com.milera.community.lang.LinkHelper;
import com.milera.community.module.active.ActiveActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.widget.SpaceDividerItemDecoration;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.Collection;

import timber.log.Timber;

/**
 * 发现-活动预览列表
 */
public class RenderSelfDiscoverActiveListPreviewViewHolder extends RenderSelfViewHolder<TrustedDiscoverData> {

    /**
     * Kept so the inner adapter can inflate its item holders with the same inflater as the row
     * itself.
     */
    private final LayoutInflater mInflater;

    private final DataAdapter mDataAdapter;
    /**
     * Used as a pull gesture that leads to the full event list, not as a data refresh.
     */
    private final R2lrLayout mR2lrLayout;
    private final RecyclerView mRecyclerView;


    public RenderSelfDiscoverActiveListPreviewViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_discover_active_list_preview_holder);
    }

    /**
     * Lets a caller use another layout. That layout must still contain r2lr_layout and
     * recycler_view of the types cast below, or the constructor fails.
     */
    public RenderSelfDiscoverActiveListPreviewViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int layoutId) {
        super(fragment, adapter, inflater, parent, layoutId);

        mInflater = inflater;

        mR2lrLayout = (R2lrLayout) findViewByID(R.id.r2lr_layout);
        mR2lrLayout.setOnRefreshListener(new R2lrLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refreshing state is turned off before navigating, so the layout does not
                // stay in its refreshing state after the user comes back.
                mR2lrLayout.setRefreshing(false);
                onActivePreviewMoreClick();
            }
        });

        mRecyclerView = (RecyclerView) findViewByID(R.id.recycler_view);
        // Fixed size means changes to the adapter's contents do not resize the strip itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
        // Adds 20dp of spacing, converted to pixels, through the decoration's fourth argument.
        // Every other argument is 0.
        mRecyclerView.addItemDecoration(new SpaceDividerItemDecoration(0, 0, 0, DimenUtil.dp2px(20), 0));
        mDataAdapter = new DataAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mDataAdapter);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData selfViewHolderData, @NonNull TrustedDiscoverData data, int position) {
        // Every bind replaces the whole inner list with this row's actives.
        mDataAdapter.showData(data.actives);
    }

    /**
     * 活动预览点击
     */
    private void onItemActivePreviewClick(TrustedActive activePreview) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        LinkHelper.tryOpenLink(activePreview.linkUrl);
    }

    /**
     * 更多活动点击
     */
    private void onActivePreviewMoreClick() {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        // The activity serves both as the context for the intent and as the component that starts
        // it.
        activity.startActivity(ActiveActivity.startIntent(activity));
    }

    /**
     * A non-static inner class, so it can reach the outer mInflater. All items sit in the single
     * group GROUP_DEFAULT.
     */
    private class DataAdapter extends RecyclerViewGroupAdapter {

        public static final int GROUP_DEFAULT = 0;

        public DataAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        /**
         * Replaces the group's items and then redraws every row. No item-level change is computed.
         */
        public void showData(Collection<TrustedActive> datas) {
            setGroupItems(GROUP_DEFAULT, datas);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored, so every inner row is an ItemPreviewHolder.
            return new ItemPreviewHolder(this, mInflater, parent);
        }
    }

    /**
     * One thumbnail in the strip. Its tap is passed up to the outer holder's
     * onItemActivePreviewClick.
     */
    private class ItemPreviewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

        private final View mItemPreview;
        private final DraweeView mItemPreviewDraweeView;

        public ItemPreviewHolder(RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            super(adapter, inflater, parent, R.layout.zcool_render_discover_active_list_preview_holder_item);

            mItemPreview = findViewByID(R.id.item_preview);
            // The drawee is searched inside the item_preview container and not across the whole
            // item view.
            mItemPreviewDraweeView = (DraweeView) ViewUtil.findViewById(mItemPreview, R.id.simple_drawee_view);
        }

        @Override
        protected void update(@NonNull Object itemObj, int position) {
            TrustedActive itemObject = (TrustedActive) itemObj;
            DraweeViewHelper.setImageURI(mItemPreviewDraweeView, itemObject.coverThumb, ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);
            // The listener is set again on every update so that it captures the current item. A
            // recycled holder therefore opens the event it now shows, not an earlier one.
            // VdsAgent.onClick passes the click to the GrowingIO SDK before the app's own
            // handling.
            ViewUtil.onClick(itemView, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onItemActivePreviewClick(itemObject);
                }
            });
        }
    }
}
