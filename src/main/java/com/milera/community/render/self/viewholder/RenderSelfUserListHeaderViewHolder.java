/*
 * Header row that renders a list of SelfViewHolderData in a horizontal RecyclerView nested inside
 * the item. The constructor sets up the layout manager, the spacing decoration and an inner
 * DataAdapter once. Each bind then hands the new list to that adapter, which drops its single
 * group, appends the new items and sends matching remove and insert notifications. The inner
 * adapter reports the outer holder's fragment as its host.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.self.SelfViewHolderDataGroupAdapter;
import com.milera.community.widget.SpaceDividerItemDecoration;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.List;

public class RenderSelfUserListHeaderViewHolder extends RenderSelfViewHolder<List<SelfViewHolderData>> {

    private RecyclerView mRecyclerView = ViewUtil.findViewById(itemView, R.id.recycler_view);
    private DataAdapter mItemDataAdapter;

    public RenderSelfUserListHeaderViewHolder(Fragment fragment, RecyclerViewGroupAdapter groupAdapter,
                                              LayoutInflater inflater, ViewGroup parent) {
        super(fragment, groupAdapter, inflater, parent, R.layout.zcool_render_user_list_header_holder);

        mRecyclerView.setHasFixedSize(true);
        // The fragment is dereferenced here for the layout manager's context, so it must be
        // non-null when this holder is created.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // 15dp, converted to pixels, is passed as the fourth of five arguments; the other four are
        // zero.
        mRecyclerView.addItemDecoration(new SpaceDividerItemDecoration(0, 0, 0, DimenUtil.dp2px(15), 0));
        mItemDataAdapter = new DataAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mItemDataAdapter);
    }

    @Override
    public void onItemObjectUpdate(@NonNull final SelfViewHolderData wrapper,
                                   @NonNull final List<SelfViewHolderData> item,
                                   int position) {
        mItemDataAdapter.replaceAndNotifyData(item);
    }

    private class DataAdapter extends SelfViewHolderDataGroupAdapter {

        /**
         * Every item lives in this one group, so replacing the group swaps the whole inner list.
         */
        private static final int GROUP_DEFAULT = 1;

        public DataAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        public void replaceAndNotifyData(List<SelfViewHolderData> data) {
            // The clear comes before the append so the removal is reported at the old range before
            // the insert at the range the append returns. A null array from either call skips that
            // notification.
            int[] positionStartAndCountForRemoved = clearGroupItems(GROUP_DEFAULT);
            if (positionStartAndCountForRemoved != null) {
                notifyItemRangeRemoved(positionStartAndCountForRemoved[0],
                        positionStartAndCountForRemoved[1]);
            }
            int[] positionStartAndCountForInsert = appendGroupItems(GROUP_DEFAULT, data);
            if (positionStartAndCountForInsert != null) {
                notifyItemRangeInserted(positionStartAndCountForInsert[0],
                        positionStartAndCountForInsert[1]);
            }
        }

        /**
         * Supplies the outer holder's fragment to the shared adapter base class.
         */
        @Override
        public Fragment getHostFragment() {
            return RenderSelfUserListHeaderViewHolder.this.fragment;
        }
    }

}
