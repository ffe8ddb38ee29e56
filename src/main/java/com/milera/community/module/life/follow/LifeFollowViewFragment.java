/*
 * Hosts a paged RecyclerView list whose page requests go through LifeFollowViewProxy and whose
 * rows are built from SelfViewHolderData items. The fragment creates a DataAdapter when the page
 * needs one, and a Content helper for the page view. Content keeps two adapter groups: a single
 * placeholder item and a header group that the proxy fills through showHeaderData. The adapter
 * maps each SelfViewHolderData to its holderType, builds matching holders, and saves and restores
 * the header group with the rest of its state. Reattaching scrolls back to the top and reloads the
 * first page.
 */
package com.milera.community.module.life.follow;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.R;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

@Deprecated
public class LifeFollowViewFragment extends BasePageViewFragment<LifeFollowViewProxy> implements LifeFollowView, ReattachFragment {

    public static LifeFollowViewFragment newInstance() {
        Bundle args = new Bundle();
        LifeFollowViewFragment fragment = new LifeFollowViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected LifeFollowViewProxy newDefaultViewProxy() {
        return new LifeFollowViewProxy(this);
    }

    /**
     * Set by createPageDataAdapter and cleared in onDestroyView. Content and onReattach
     * dereference it, so it has to exist whenever a content view is built.
     */
    private DataAdapter mDataAdapter;

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes a later onReattach return early instead of touching a
        // destroyed RecyclerView.
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        DataAdapter dataAdapter = mDataAdapter;
        if (dataAdapter == null) {
            return;
        }

        // Only a non-empty list is scrolled. The item animator is switched off first so the jump
        // to position 0 is not animated.
        if (dataAdapter.getItemCount() > 0) {
            RecyclerView recyclerView = dataAdapter.getRecyclerView();
            recyclerView.setItemAnimator(null);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // scrollToPositionWithOffset(0, 0) puts the first item's top flush with the list top,
            // where scrollToPosition may only bring it into view.
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
            } else {
                recyclerView.scrollToPosition(0);
            }
            // Restore the item animator once the scroll to top has been laid out
            Threads.postUi(new Runnable() {
                @Override
                public void run() {
                    recyclerView.postOnAnimation(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                        }
                    });
                }
            });
        }

        // The reload runs whether or not the list was empty.
        loadFirstPage();
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup group, @NonNull DynamicViewData viewData) {
        // The cast assumes the proxy supplies LifeFollowViewProxy.ViewData; any other type throws
        // ClassCastException.
        return new Content(activity, inflater, group, (LifeFollowViewProxy.ViewData) viewData);
    }

    @Override
    public void showHeaderData(List<SelfViewHolderData> data) {
        // Headers that arrive while no content view exists are dropped, not queued.
        if (mPageContentView != null) {
            ((Content) mPageContentView).showHeaders(data);
        }
    }

    /**
     * Adds SelfViewHolderData rendering to the default paged adapter: each item's view type is its
     * holderType, and that type is passed back to SelfViewHolderData.createViewHolder.
     */
    private class DataAdapter extends DefaultPageDataAdapter {
        private final LayoutInflater mLayoutInflater;
        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        public int getGroupItemViewType(int position, int groupType, int groupPosition) {
            Object o = getGroupItem(groupType, groupPosition);
            if (o instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) o).holderType;
            }
            // Items of other classes keep the default view type.
            return super.getGroupItemViewType(position, groupType, groupPosition);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RenderViewHolder viewHolder = SelfViewHolderData.createViewHolder(viewType, LifeFollowViewFragment.this, this, mLayoutInflater, parent);
            if (viewHolder != null) {
                return viewHolder;
            }
            // A null holder means SelfViewHolderData does not handle this type, so the default
            // adapter builds the holder.
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int pageNoToReload) {
            // Any page number other than 0 triggers loadNextPage rather than a load of that
            // specific page.
            if (pageNoToReload == 0) {
                LifeFollowViewFragment.this.loadFirstPage();
            } else {
                LifeFollowViewFragment.this.loadNextPage();
            }
        }

        private static final String SAVE_KEY_GROUP_HEADER = "key.GROUP_HEADER";

        @Override
        public void onSaveDataObject(@NonNull Map inoutObject) {
            super.onSaveDataObject(inoutObject);
            // The header group is stored as one object under its own key, next to the state the
            // base class saves.
            inoutObject.put(SAVE_KEY_GROUP_HEADER, getData().get(Content.GROUP_HEADER));
        }

        @Override
        public void onRestoreDataObject(@NonNull Map inputObject) {
            super.onRestoreDataObject(inputObject);
            Object header = inputObject.get(SAVE_KEY_GROUP_HEADER);
            // A missing key leaves the header group as the base restore left it.
            if (header != null) {
                getData().put(Content.GROUP_HEADER, header);
            }
        }
    }

    /**
     * Page content view that reloads the first page whenever its view data is reported as changed.
     * Each of its group updates clears the group, appends new items and notifies the RecyclerView
     * of each affected range.
     */
    private class Content extends BasePageViewFragment<LifeFollowViewProxy>.CompareViewDataPageContentViewHelper<LifeFollowViewProxy.ViewData> {

        private static final int GROUP_NEW_MESSAGE = 199;
        /**
         * GROUP_HEADER is derived from GROUP_NEW_MESSAGE, giving 200, so the two group ids never
         * collide.
         */
        private static final int GROUP_HEADER = GROUP_NEW_MESSAGE + 1;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, LifeFollowViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_common_ext_page_view, viewData);

            // Runs during construction, so createPageDataAdapter must already have set
            // mDataAdapter, or this throws NullPointerException.
            showNewMessage();
        }

        @Override
        protected void onViewDataChanged() {
            LifeFollowViewFragment.this.loadFirstPage();
        }

        public void showNewMessage() {
            int[] indexToRemove = mDataAdapter.clearGroupItems(GROUP_NEW_MESSAGE);
            if (indexToRemove != null) {
                // Index 0 is the first removed position and index 1 the count, matching
                // notifyItemRangeRemoved; null means nothing was removed.
                mDataAdapter.notifyItemRangeRemoved(indexToRemove[0], indexToRemove[1]);
            }
            // Appends exactly one item of holder type -2043 with a fresh payload. Because the
            // group is cleared first, repeated calls still leave a single item.
            int[] indexAppend = mDataAdapter.appendGroupItems(GROUP_NEW_MESSAGE, Arrays
                    .asList(new SelfViewHolderData(-2043, new Object())));
            if (indexAppend != null) {
                mDataAdapter.notifyItemRangeInserted(indexAppend[0], indexAppend[1]);
            }
        }

        public void showHeaders(Collection items) {
            // Replaces the header group wholesale. An empty collection just clears it, and a null
            // result from either call skips that notification.
            int[] indexToRemove = mDataAdapter.clearGroupItems(GROUP_HEADER);
            if (indexToRemove != null) {
                mDataAdapter.notifyItemRangeRemoved(indexToRemove[0], indexToRemove[1]);
            }
            int[] indexAppend = mDataAdapter.appendGroupItems(GROUP_HEADER, items);
            if (indexAppend != null) {
                mDataAdapter.notifyItemRangeInserted(indexAppend[0], indexAppend[1]);
            }
        }
    }
}
