/*
 * Renders a discover list row that holds a horizontally scrolling strip of job cards. The outer
 * holder owns a nested RecyclerView whose DataAdapter is given data.jobCards on each bind. Each
 * inner ItemPreviewHolder fills a company logo, company name, position name, pay and a combined
 * experience and school line from one TrustedJobCard. Taps go back to the outer holder, which
 * opens the card's url once it has checked that the fragment and its activity still exist.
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

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedDiscoverData;
import com.milera.community.data.api.entity.trusted.TrustedJobCard;
import com.milera.community.lang.LinkHelper;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.widget.SpaceDividerItemDecoration;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.Collection;

import timber.log.Timber;

/**
 * 发现-职位卡片预览列表
 */
public class RenderSelfDiscoverJobCardPreviewViewHolder extends RenderSelfViewHolder<TrustedDiscoverData> {

    /**
     * Kept so the inner adapter can inflate job card holders with the row's own inflater.
     */
    private final LayoutInflater mInflater;

    private final DataAdapter mDataAdapter;
    private final RecyclerView mRecyclerView;


    public RenderSelfDiscoverJobCardPreviewViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_discover_jobcard_preview_holder);
    }

    /**
     * Lets a caller use another layout. That layout must still contain a RecyclerView with id
     * recycler_view, or the cast fails.
     */
    public RenderSelfDiscoverJobCardPreviewViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int layoutId) {
        super(fragment, adapter, inflater, parent, layoutId);

        mInflater = inflater;

        mRecyclerView = (RecyclerView) findViewByID(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
        // Adds 10dp of spacing, converted to pixels, through the decoration's fourth argument.
        // This is half the 20dp that the event strip uses.
        mRecyclerView.addItemDecoration(new SpaceDividerItemDecoration(0, 0, 0, DimenUtil.dp2px(10), 0));
        mDataAdapter = new DataAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mDataAdapter);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData selfViewHolderData, @NonNull TrustedDiscoverData data, int position) {
        // Every bind replaces the whole strip with this row's job cards.
        mDataAdapter.showData(data.jobCards);
    }

    /**
     * 职位卡片点击
     */
    private void onItemJobCardPreviewClick(TrustedJobCard jobCard) {
        // A detached holder only logs and returns. The activity is checked but not passed on,
        // because LinkHelper opens the url by itself.
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        LinkHelper.tryOpenLink(jobCard.url);
    }

    /**
     * A non-static inner class, so it can use the outer mInflater. All cards sit in the single
     * group GROUP_DEFAULT.
     */
    private class DataAdapter extends RecyclerViewGroupAdapter {

        public static final int GROUP_DEFAULT = 0;

        public DataAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        /**
         * Replaces the group's items and then redraws every card. No item-level change is
         * computed.
         */
        public void showData(Collection<TrustedJobCard> datas) {
            setGroupItems(GROUP_DEFAULT, datas);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored, so every card uses the same holder and layout.
            return new ItemPreviewHolder(this, mInflater, parent);
        }
    }

    private class ItemPreviewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

        private final View mItemPreview;

        /**
         * Held as a plain View and given directly to DraweeViewHelper, which loads the logo image
         * into it.
         */
        private final View mItemCompanyLogo;

        private final TextView mItemCompanyName;

        private final TextView mName;

        private final TextView mMoney;

        private final TextView mExtMessage;

        public ItemPreviewHolder(RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            super(adapter, inflater, parent, R.layout.zcool_render_discover_jobcard_preview_holder_item);

            // All the card's text and logo views are searched inside the item_preview container.
            mItemPreview = findViewByID(R.id.item_preview);

            mItemCompanyLogo = ViewUtil.findViewById(mItemPreview, R.id.item_company_logo);
            mItemCompanyName = (TextView) ViewUtil.findViewById(mItemPreview, R.id.item_company_name);
            mName = (TextView) ViewUtil.findViewById(mItemPreview, R.id.item_name);
            mMoney = (TextView) ViewUtil.findViewById(mItemPreview, R.id.item_money);
            mExtMessage = (TextView) ViewUtil.findViewById(mItemPreview, R.id.item_extra_msg);
        }

        @Override
        protected void update(@NonNull Object itemObj, int position) {
            TrustedJobCard itemObject = (TrustedJobCard) itemObj;

            // The logo is requested at the fixed small cover size from ImageSize.
            DraweeViewHelper.setImageURI(mItemCompanyLogo, itemObject.companyLogo, ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);
            mItemCompanyName.setText(itemObject.companyName);

            mName.setText(itemObject.name);
            mMoney.setText(itemObject.money);
            // Joins two fields with " / ". For example, experience "3 years" and school "Bachelor"
            // give "3 years / Bachelor". Java string concatenation turns a null field into the
            // text "null".
            mExtMessage.setText(itemObject.experience + " / " + itemObject.school);

            // The listener is set again on every update so that it captures the current card. A
            // recycled holder therefore opens the job it now shows. VdsAgent.onClick passes the
            // click to the GrowingIO SDK first.
            ViewUtil.onClick(itemView, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onItemJobCardPreviewClick(itemObject);
                }
            });
        }
    }
}
