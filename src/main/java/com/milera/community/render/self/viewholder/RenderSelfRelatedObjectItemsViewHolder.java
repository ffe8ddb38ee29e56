/*
 * A titled row holding a nested horizontal RecyclerView of related-object cards. On each update,
 * the nested adapter's one group is cleared and refilled with one entry per related object. The
 * title comes from the holder data's extra value "item_text_1", not from the list. The nested
 * adapter reports the outer fragment as its host.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedRelatedObject;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.self.SelfViewHolderDataGroupAdapter;
import com.milera.community.widget.SpaceDividerItemDecoration;
import com.milera.androidxx.util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class RenderSelfRelatedObjectItemsViewHolder extends RenderSelfViewHolder<List<TrustedRelatedObject>> {
    private TextView mItemTitle;
    private RecyclerView mItemRecycler;
    private DataAdapter mItemDataAdapter;

    public RenderSelfRelatedObjectItemsViewHolder(Fragment fragment,
                                                  RecyclerViewGroupAdapter recyclerViewGroupAdapter,
                                                  LayoutInflater inflater,
                                                  ViewGroup container) {
        super(fragment, recyclerViewGroupAdapter, inflater, container, R.layout.zcool_render_related_object_items_holder);
        mItemTitle = (TextView) findViewByID(R.id.item_title);

        mItemRecycler = (RecyclerView) findViewByID(R.id.item_recycler);
        // The nested list's size does not depend on its contents, so item changes do not trigger a
        // relayout of the list itself.
        mItemRecycler.setHasFixedSize(true);
        // fragment must be non-null at construction, because its activity is used as the layout
        // manager's context.
        mItemRecycler.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), RecyclerView.HORIZONTAL, false));
        // The 10 dp value passed to the divider decoration sets the spacing between cards.
        mItemRecycler.addItemDecoration(new SpaceDividerItemDecoration(0, 0, 0,
                DimenUtil.dp2px(10), 0));

        // One adapter is created per holder and reused across rebinds. Only its data is swapped.
        mItemDataAdapter = new DataAdapter(mItemRecycler);
        mItemRecycler.setAdapter(mItemDataAdapter);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData holderData, @NonNull List<TrustedRelatedObject> data, int position) {
        mItemDataAdapter.replaceAndNotifyData(data);

        // The extra must be a CharSequence, or this cast throws.
        CharSequence text1 = (CharSequence) holderData.getExtraData("item_text_1");
        mItemTitle.setText(text1);
    }

    private class DataAdapter extends SelfViewHolderDataGroupAdapter {
        /**
         * Every card goes into this single group, so clearing it removes the whole strip.
         */
        private static final int GROUP_DEFAULT = 1;

        public DataAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        /**
         * Rebuilds the whole list on every call. A null list leaves the group empty after
         * clearing.
         */
        public void replaceAndNotifyData(List<TrustedRelatedObject> data) {
            List<SelfViewHolderData> items = new ArrayList<>();
            if (null != data) {
                for (TrustedRelatedObject datum : data) {
                    // -2011: render type of a related object item
                    items.add(new SelfViewHolderData(-2011, datum));
                }
            }

            int[] range;

            // Each step notifies with the start and count it returns, so removal is reported
            // before insertion. A null range sends no notification.
            range = clearGroupItems(GROUP_DEFAULT);
            if (null != range) {
                notifyItemRangeRemoved(range[0], range[1]);
            }

            range = appendGroupItems(GROUP_DEFAULT, items);
            if (null != range) {
                notifyItemRangeInserted(range[0], range[1]);
            }
        }

        @Override
        public Fragment getHostFragment() {
            return RenderSelfRelatedObjectItemsViewHolder.this.fragment;
        }
    }
}
