/*
 * Shows a paged discover feed in a RecyclerView and reorganizes it as pages arrive. The proxy
 * created here is given this fragment as its view, and the DataAdapter receives pages through
 * showPageData and puts them in item group 1000, with header rows kept in group 200. A first page
 * goes above the existing items. Before it is inserted, a marker item is moved to the top so that
 * it ends up just after the new items. The actives pair from the proxy's view data is then
 * inserted again near the top. mDataAdapter is shared by all the helpers and is null after
 * onDestroyView, which turns onReattach and the insert helpers into no-ops.
 */
package com.milera.community.module.main.discover;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.R;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedDiscoverData;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.module.ext.loadingstatus.LoadingStatus;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class DiscoverViewFragment extends BasePageViewFragment<DiscoverViewProxy> implements DiscoverView, ReattachFragment {

    /**
     * View type returned for LastShownItemData items. It must not equal any SelfViewHolderData
     * holderType, or onCreateViewHolder would build the marker holder for that type.
     */
    private static final int CUSTOM_HOLDER_TYPE_LAST_SHOWN_ITEM = 4999;

    /**
     * Attaches an empty arguments bundle; the fragment reads no arguments here.
     */
    public static DiscoverViewFragment newInstance() {
        Bundle args = new Bundle();
        DiscoverViewFragment fragment = new DiscoverViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    protected DiscoverViewProxy newDefaultViewProxy() {
        // The proxy is bound to this fragment, so it reaches the page through the DiscoverView
        // methods below.
        return new DiscoverViewProxy(this);
    }

    private DataAdapter mDataAdapter;

    @NonNull
    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        // The reference is kept so the insert helpers, onReattach and Content can edit the
        // adapter's groups directly.
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that callbacks arriving after the view is gone find null and return early
        // instead of touching a destroyed RecyclerView.
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        if (mDataAdapter != null) {
            // With an empty list there is nothing to scroll, so only the reload happens.
            if (mDataAdapter.getItemCount() > 0) {
                RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // The animator is removed so the jump to position 0 is not animated. It is
                // restored only after a UI post followed by the next animation frame, once the
                // scroll has been laid out.
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                Threads.postUi(() -> recyclerView.postOnAnimation(() -> recyclerView.setItemAnimator(new DefaultItemAnimator())));
            }
            loadFirstPage();
        }
    }

    // Moves the "last shown" marker to the top of the main group.
    private void insertLastShownItemDataHolderInternal() {
        if (mDataAdapter == null) {
            return;
        }
        // Position 0 is checked first. Only when it is not already the marker is the rest of the
        // window searched for one to remove.
        if (!(mDataAdapter.getGroupItem(1000, 0) instanceof LastShownItemData)) {
            int removeIndex = -1;
            final int MAX = 20;
            for (int i = 1; i < MAX; ++i) {
                // Stops early when the group has fewer items than the next index. For example,
                // with 5 items, indexes 1 to 4 are checked.
                if (mDataAdapter.getGroupItemCount(1000) <= i) {
                    break;
                }
                Object item = mDataAdapter.getGroupItem(1000, i);
                if (item instanceof LastShownItemData) {
                    removeIndex = i;
                    break;
                }
            }
            if (removeIndex > 0) {
                // removeGroupItem and the other group edits return an {adapterStart, count} pair
                // used for the notify call, or null when nothing changed.
                int[] remove = mDataAdapter.removeGroupItem(1000, removeIndex);
                if (remove != null) {
                    mDataAdapter.notifyItemRangeRemoved(remove[0], remove[1]);
                }
            }
        }
        int[] inserted = mDataAdapter.insertGroupItems(1000, 0, Arrays.asList(new LastShownItemData()));
        if (inserted != null) {
            mDataAdapter.notifyItemRangeInserted(inserted[0], inserted[1]);
        }
    }

    // Removes the actives items and inserts them again near the top of the main group.
    private void insertDiscoverDataActivesInternal() {
        if (mDataAdapter == null) {
            return;
        }

        // The first 40 positions are searched for the first actives item, with holderType -2031.
        int removeIndex = -1;
        final int MAX = 40;
        for (int i = 0; i < MAX; ++i) {
            if (mDataAdapter.getGroupItemCount(1000) <= i) {
                break;
            }
            Object item = mDataAdapter.getGroupItem(1000, i);
            if (item instanceof SelfViewHolderData
                    && ((SelfViewHolderData) item).holderType == -2031) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex >= 0) {
            // The companion item with holderType -2032 is removed with it only when it directly
            // follows. Otherwise just the single item goes.
            Object nextItem = mDataAdapter.getGroupItem(1000, removeIndex + 1);
            boolean removeCount2 = false;
            if (nextItem instanceof SelfViewHolderData) {
                if (((SelfViewHolderData) nextItem).holderType == -2032) {
                    removeCount2 = true;
                }
            }
            int[] remove = mDataAdapter.removeGroupItems(1000, removeIndex, removeCount2 ? 2 : 1);
            if (remove != null) {
                mDataAdapter.notifyItemRangeRemoved(remove[0], remove[1]);
            }
        }

        // Any old pair is removed before these early returns. So when the proxy, the view data or
        // the actives are missing, the list ends up with no actives rows.
        DiscoverViewProxy defaultViewProxy = getDefaultViewProxy();
        if (defaultViewProxy == null) {
            return;
        }
        DiscoverViewProxy.ViewData viewData = (DiscoverViewProxy.ViewData) defaultViewProxy.getDynamicViewData();
        if (viewData == null) {
            return;
        }
        TrustedDiscoverData data = viewData.data;
        if (data.actives == null || data.actives.isEmpty()) {
            return;
        }

        // The insert point is min(3, item count). With 10 items the pair becomes positions 3 and
        // 4; with 2 items it is appended at positions 2 and 3.
        int showTopIndex = mDataAdapter.getGroupItemCount(1000) >= 3 ? 3 : mDataAdapter.getGroupItemCount(1000);
        Collection<Object> toAdd = new ArrayList<>();
        SelfViewHolderData dataHolder = new SelfViewHolderData(-2031, data);
        dataHolder.putExtraData("item_horizontal_top_dividers", new int[]{3});
        toAdd.add(dataHolder);
        dataHolder = new SelfViewHolderData(-2032, data);
        dataHolder.putExtraData("item_horizontal_bottom_dividers", new int[]{3});
        toAdd.add(dataHolder);
        int[] inserted = mDataAdapter.insertGroupItems(1000, showTopIndex, toAdd);
        if (inserted != null) {
            mDataAdapter.notifyItemRangeInserted(inserted[0], inserted[1]);
        }
    }

    @NonNull
    @Override
    protected PageFragment.PageContentView createPageContentView(
            @NonNull Activity activity,
            @NonNull LayoutInflater layoutInflater,
            @NonNull ViewGroup container,
            @NonNull DynamicViewData viewData
    ) {
        // Always builds a Content, which is why the view callbacks below can cast mPageContentView
        // to Content.
        return new Content(activity, layoutInflater, container, (DiscoverViewProxy.ViewData) viewData);
    }

    @Override
    public void showNewItemsCountTip(int count) {
        // Ignored until a content view exists.
        if (mPageContentView != null) {
            ((Content) mPageContentView).showNewItemsCountTipWithAnimation(count);
        }
    }

    @Override
    public void showHeaderData(List<SelfViewHolderData> headerData) {
        if (mPageContentView != null) {
            ((Content) mPageContentView).showHeaders(headerData);
        }
    }

    /**
     * An empty marker. Its type alone selects CUSTOM_HOLDER_TYPE_LAST_SHOWN_ITEM and its layout.
     */
    public class LastShownItemData {

    }
    public class LastShownItemDataHolder extends RenderViewHolder<LastShownItemData> {

        private View mRefresh;

        public LastShownItemDataHolder(@NonNull Fragment fragment, @NonNull RecyclerViewGroupAdapter adapter, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            super(fragment, adapter, inflater, parent, R.layout.zcool_module_main_home_guessulike_custom_last_shown_item);
            mRefresh = ViewUtil.findViewById(itemView, R.id.refresh);
        }

        @Override
        public void onItemObjectUpdate(@NonNull LastShownItemData lastShownItemData, int position) {
            // The click listener is set again on each bind. A tap scrolls to the top and reloads
            // the first page through onReattach.
            ViewUtil.onClick(mRefresh, v -> onReattach());
        }

    }

    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(@NonNull Fragment fragment, @NonNull RecyclerView recyclerView) {
            super(fragment, recyclerView);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        public int getGroupItemViewType(int viewType, int groupId, int adapterPosition) {
            // Each item's type decides its view type: SelfViewHolderData supplies its own
            // holderType, the marker gets the custom constant, and everything else falls back to
            // the base adapter.
            Object item = getGroupItem(groupId, adapterPosition);
            if (item instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) item).holderType;
            } else if (item instanceof LastShownItemData) {
                return CUSTOM_HOLDER_TYPE_LAST_SHOWN_ITEM;
            } else {
                return super.getGroupItemViewType(viewType, groupId, adapterPosition);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // View type 5015 gets the small custom no-more-data status row with a refresh button.
            // This check runs before the marker and SelfViewHolderData lookups.
            if (viewType == 5015) {
                return new LoadingStatusViewHolder(fragment, this, new LoadingStatusNoMoreDataCustom(context, inflater, parent));
            } else if (viewType == CUSTOM_HOLDER_TYPE_LAST_SHOWN_ITEM) {
                return new LastShownItemDataHolder(fragment, this, inflater, parent);
            } else {
                // Any type that SelfViewHolderData cannot build returns null and falls through to
                // the base adapter.
                RenderViewHolder holder = SelfViewHolderData.createViewHolder(viewType, DiscoverViewFragment.this, this, mLayoutInflater, parent);
                if (holder != null) {
                    return holder;
                }
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int which) {
            // 0 reloads the first page; any other value loads the next page.
            if (which == 0) {
                DiscoverViewFragment.this.loadFirstPage();
            } else {
                DiscoverViewFragment.this.loadNextPage();
            }
        }

        @Override
        public void onSaveDataObject(@NonNull Map dataObjectMap) {
            super.onSaveDataObject(dataObjectMap);
            {
                // The whole header group (id 200) is saved as one object under its own key, next
                // to whatever the base class saves.
                Object item = getData().get(200);
                dataObjectMap.put(SAVE_KEY_GROUP_HEADER, item);
            }
        }

        @Override
        public void onRestoreDataObject(@NonNull Map dataObjectMap) {
            super.onRestoreDataObject(dataObjectMap);
            {
                Object item = dataObjectMap.get(SAVE_KEY_GROUP_HEADER);
                // The header group is put back only when one was saved, so a missing key leaves
                // the base class's restored data alone.
                if (item != null) {
                    getData().put(200, item);
                }
            }
        }

        @Override
        public boolean hasAnyPageContent() {
            // Header rows alone count as page content, even when the main group is empty.
            return getGroupItemCount(200) > 0 || super.hasAnyPageContent();
        }

        private static final String SAVE_KEY_GROUP_HEADER = "key" + "." + "GROUP_HEADER";

        @Override
        public void showPageData(boolean firstPage, Collection dataList) {
            // Insertion is deferred to the next animation frame. dataList is captured, so the same
            // collection is used when the frame runs.
            getRecyclerView().postOnAnimation(() -> showPageDataInternal(firstPage, dataList));
        }

        private void showPageDataInternal(boolean firstPage, Collection dataList) {
            // Null or empty pages change nothing. On a first page this also means no marker is
            // added and the actives are not refreshed.
            if (dataList == null || dataList.isEmpty()) {
                return;
            }

            int oldCount = getGroupItemCount(1000);

            if (firstPage) {
                // The marker is placed only when older items exist. Inserting the new page at 0
                // then pushes it down, so it sits right after the new items.
                if (oldCount > 0) {
                    insertLastShownItemDataHolderInternal();
                }
                int[] inserted = insertGroupItems(1000, 0, dataList);
                if (inserted != null) {
                    notifyItemRangeInserted(inserted[0], inserted[1]);
                }
                // Runs after the page insert, so the actives index counts the new items.
                insertDiscoverDataActivesInternal();
            } else {
                int[] inserted = appendGroupItems(1000, dataList);
                if (inserted != null) {
                    notifyItemRangeInserted(inserted[0], inserted[1]);
                }
            }

            // Trim the main group once it grows too long.
            if (getGroupItemCount(1000) > 300) {
                int[] remove = removeGroupItems(1000, 150, 20);
                if (remove != null) {
                    notifyItemRangeRemoved(remove[0], remove[1]);
                }
            }

            // After the edits above, a first page scrolls back to the top on a later frame. This
            // happens only with a LinearLayoutManager.
            if (firstPage) {
                getRecyclerView().postOnAnimation(() -> {
                    RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                    }
                });
            }
        }

    }

    /**
     * Page content view built from the discover layout. Changed view data reloads the first page.
     */
    private class Content extends CompareViewDataPageContentViewHelper<DiscoverViewProxy.ViewData> {

        /**
         * Same header group id that DataAdapter saves, restores and counts.
         */
        private static final int GROUP_HEADER = 200;

        @Nullable private TextView mItemNewItemsTipText;

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup container, DiscoverViewProxy.ViewData viewData) {
            super(activity, layoutInflater, container, R.layout.zcool_module_main_discover_view, viewData);

            mItemNewItemsTipText = ViewUtil.findViewById(mRootView, R.id.item_new_items_tip);

            // Pull-to-refresh, when the layout provides it, reloads the first page.
            if (mPtrLayout != null) {
                mPtrLayout.setOnRefreshListener(DiscoverViewFragment.this::loadFirstPage);
            }
        }

        @Override
        protected void onViewDataChanged() {
            loadFirstPage();
        }

        public void showNewItemsCountTipWithAnimation(int count) {
            if (mItemNewItemsTipText == null) {
                return;
            }
            // Any running tip animation is cleared first, so a new count restarts the animation
            // from the beginning.
            mItemNewItemsTipText.clearAnimation();
            // The shown text includes the count passed in.
            mItemNewItemsTipText.setText("为你推荐了" + count + "条内容");
            mItemNewItemsTipText.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.major_tab_new_items_tip));
        }

        public void showHeaders(Collection data) {
            // Headers are replaced rather than merged: the group is cleared, then the new rows are
            // appended, with each change notified separately.
            int[] remove = mDataAdapter.clearGroupItems(GROUP_HEADER);
            if (remove != null) {
                mDataAdapter.notifyItemRangeRemoved(remove[0], remove[1]);
            }
            int[] inserted = mDataAdapter.appendGroupItems(GROUP_HEADER, data);
            if (inserted != null) {
                mDataAdapter.notifyItemRangeInserted(inserted[0], inserted[1]);
            }
        }
    }

    /**
     * Status row shown for view type 5015, with a refresh button.
     */
    public class LoadingStatusNoMoreDataCustom extends LoadingStatus {

        private View mRefresh;

        public LoadingStatusNoMoreDataCustom(Context context, @Nullable LayoutInflater inflater, @Nullable ViewGroup parent) {
            super(context, inflater, parent, R.layout.zcool_module_main_home_guessulike_custom_loadingstatus_no_more_data_small);
            mRefresh = ViewUtil.findViewById(view, R.id.refresh);
        }

        @Override
        public void onItemObjectUpdate(@NonNull PageDataAdapter.PageLoadingStatus pageLoadingStatus, int position) {
            super.onItemObjectUpdate(pageLoadingStatus, position);
            // Bound on every update, like the marker holder. Refresh scrolls to the top and
            // reloads the first page.
            ViewUtil.onClick(mRefresh, v -> onReattach());
        }
    }
}
