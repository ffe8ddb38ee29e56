/*
 * Shows a home recommendation row made of a title panel and a horizontally scrolling list of album
 * cards. On each bind, onItemObjectUpdate passes recommendData.albums to the inner DataAdapter,
 * which stores them as one group and builds an ItemPreviewHolder for each card with the outer
 * holder's inflater. Tapping a card opens AlbumDetailActivity for that album's id, and tapping the
 * title panel opens AlbumListActivity. Both paths reach the screen through the fragment's
 * activity, and they log and return when the fragment or its activity is null.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.data.api.entity.trusted.TrustedHomeRecommendData;
import com.milera.community.module.albumdetail.AlbumDetailActivity;
import com.milera.community.module.albumlist.AlbumListActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.widget.SpaceDividerItemDecoration;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.Collection;

import timber.log.Timber;

public class RenderSelfHomeRecommendAlbumListViewHolder extends RenderSelfViewHolder<TrustedHomeRecommendData> {

    /**
     * Kept so the inner DataAdapter can inflate card holders with the same inflater this row was
     * built with; it is read through the outer instance in onCreateViewHolder.
     */
    private final LayoutInflater mInflater;

    private final ViewGroup mItemTitlePan;
    private final RecyclerView mRecyclerView;
    private final DataAdapter mDataAdapter;

    /**
     * Uses the default album-list layout; a caller passing its own layout to the other constructor
     * must still provide item_title_pan and recycler_view ids, because the lookups below expect
     * them.
     */
    public RenderSelfHomeRecommendAlbumListViewHolder(
            Fragment fragment,
            RecyclerViewGroupAdapter parent,
            LayoutInflater inflater,
            ViewGroup itemViewGroup) {
        this(fragment, parent, inflater, itemViewGroup,
                R.layout.zcool_render_home_recommend_album_list_holder);
    }

    public RenderSelfHomeRecommendAlbumListViewHolder(
            Fragment fragment,
            RecyclerViewGroupAdapter parent,
            LayoutInflater inflater,
            ViewGroup itemViewGroup,
            int resLayoutId) {
        super(fragment, parent, inflater, itemViewGroup, resLayoutId);
        // Assigned before the adapter is created at the end of the constructor, so every card
        // holder the adapter later makes sees a non-null inflater.
        mInflater = inflater;

        mItemTitlePan = findViewByID(R.id.item_title_pan);
        mRecyclerView = findViewByID(R.id.recycler_view);
        // The title panel leads to the full album list rather than to any single album.
        ViewUtil.onClick(mItemTitlePan, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onItemPreviewMoreClick();
            }
        });

        // Tells RecyclerView that changes in adapter contents do not change its own size, so
        // rebinding new albums need not trigger a relayout of the row.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(itemViewGroup.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The only nonzero argument is 2dp, converted to pixels for the device density.
        mRecyclerView.addItemDecoration(new SpaceDividerItemDecoration(0, 0, 0, DimenUtil.dp2px(2), 0));
        // Created once per row holder and reused across rebinds; each bind replaces its data
        // instead of building a new adapter.
        mDataAdapter = new DataAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mDataAdapter);
    }

    /**
     * Runs on every bind and replaces the whole card list; the wrapper data and position are not
     * used.
     */
    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData data, @NonNull TrustedHomeRecommendData recommendData, int position) {
        mDataAdapter.showData(recommendData.albums);
    }

    /**
     * Opens the detail screen for one tapped album. It checks the fragment, then its activity
     * (null while the fragment is not attached), then the album, and each failed check logs an
     * error and does nothing.
     */
    private void onItemPreviewClick(TrustedAlbum albumList) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        if (albumList == null) {
            Timber.e("item object is null");
            return;
        }

        activity.startActivity(AlbumDetailActivity.startIntent(activity, albumList.id));
    }

    /**
     * Same guard chain as onItemPreviewClick without the album check, since the list screen takes
     * no argument.
     */
    private void onItemPreviewMoreClick() {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        activity.startActivity(AlbumListActivity.startIntent(activity));
    }

    /**
     * Holds all albums in the single group GROUP_DEFAULT, and every position uses the same card
     * holder whatever its view type.
     */
    private class DataAdapter extends RecyclerViewGroupAdapter {

        public static final int GROUP_DEFAULT = 0;

        public DataAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        /**
         * notifyDataSetChanged redraws every card, because no per-item change information is
         * worked out here.
         */
        public void showData(Collection data) {
            setGroupItems(GROUP_DEFAULT, data);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemPreviewHolder(this, RenderSelfHomeRecommendAlbumListViewHolder.this.mInflater, parent);
        }

    }

    /**
     * One album card: cover image, a flag panel with a count and a free badge, and a title.
     */
    private class ItemPreviewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

        private final View mItemPreview;
        private final DraweeView mItemPreviewDraweeView;
        private final ViewGroup mItemFlagPan;
        private final TextView mItemFlagCount;
        private final View mItemFlagFree;
        private final TextView mItemTitle;

        public ItemPreviewHolder(RecyclerViewGroupAdapter parent, LayoutInflater inflater, ViewGroup itemViewGroup) {
            super(parent, inflater, itemViewGroup, R.layout.zcool_render_home_recommend_album_list_holder_item);

            mItemPreview = findViewByID(R.id.item_preview);
            // The cover and flag panel are looked up inside item_preview, and the count and free
            // badge inside the flag panel, so these ids only have to be unique within those
            // containers.
            mItemPreviewDraweeView = ViewUtil.findViewById(mItemPreview, R.id.simple_drawee_view);
            mItemFlagPan = ViewUtil.findViewById(mItemPreview, R.id.item_flag_pan);
            mItemFlagCount = ViewUtil.findViewById(mItemFlagPan, R.id.item_flag_count);
            mItemFlagFree = ViewUtil.findViewById(mItemFlagPan, R.id.item_flag_free);
            mItemTitle = findViewByID(R.id.item_title);
        }

        @Override
        protected void update(@NonNull Object itemObject, int position) {
            // The group is filled only from recommendData.albums, so each item is a TrustedAlbum;
            // any other type would throw ClassCastException here.
            TrustedAlbum itemObject1 = (TrustedAlbum) itemObject;

            DraweeViewHelper.setImageURI(mItemPreviewDraweeView, itemObject1.midCover,
                    ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);
            // The listener is set again on each bind so a recycled card opens the album it now
            // shows, not the one it showed before.
            ViewUtil.onClick(itemView, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onItemPreviewClick(itemObject1);
                }
            });

            // Shown as the raw number, for example 12345 becomes "12345", with no grouping or
            // abbreviation.
            mItemFlagCount.setText(String.valueOf(itemObject1.totalListenCount));
            // Both branches are needed because holders are recycled; without the GONE branch a
            // card reused for a paid album would keep a previous album's free badge.
            if (itemObject1.isFree()) {
                mItemFlagFree.setVisibility(View.VISIBLE);
            } else {
                mItemFlagFree.setVisibility(View.GONE);
            }
            mItemTitle.setText(itemObject1.title);
        }

    }

}
