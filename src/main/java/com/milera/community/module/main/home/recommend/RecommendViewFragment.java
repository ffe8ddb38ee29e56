/*
 * Shows the recommendation feed in a RecyclerView and turns the proxy's callbacks into adapter
 * changes. RecommendViewProxy loads pages, and DataAdapter receives them through showPageData. A
 * first page goes in at the top of group GROUP_ID_GUESS_ULIKE, with a LastShownItemData marker
 * between new and older items; later pages are appended, and the group is trimmed once it passes
 * 300 items. Headers arrive through showHeaderData into group 200, which the adapter saves,
 * restores and counts as content. onReattach, the marker's refresh button, the custom no-more-data
 * refresh button, pull-to-refresh and view-data changes all end in loadFirstPage.
 */
package com.milera.community.module.main.home.recommend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding2.view.RxView;
import com.milera.community.R;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.app.compat.widget.ptr.PtrLayout;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.module.ext.loadingstatus.LoadingStatus;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

@Deprecated
public class RecommendViewFragment extends BasePageViewFragment<RecommendViewProxy> implements RecommendView, ReattachFragment {

    private DataAdapter mDataAdapter;

    /**
     * Creates the fragment with an empty argument Bundle; this class never reads anything back
     * from it.
     */
    public static RecommendViewFragment newInstance() {
        Bundle bundle = new Bundle();

        RecommendViewFragment fragment = new RecommendViewFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The proxy gets this fragment as its RecommendView, so its showNewItemsCountTip and
     * showHeaderData calls land in the methods below.
     */
    @Override
    protected RecommendViewProxy newDefaultViewProxy() {
        return new RecommendViewProxy(this);
    }

    /**
     * Keeps a reference to the adapter it creates so that onReattach, the marker logic and Content
     * can reach it directly; the same object is returned to the base class as its PageDataAdapter.
     */
    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    /**
     * Drops the adapter reference once the view is gone, so a later onReattach or marker insertion
     * returns early instead of touching a destroyed RecyclerView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDataAdapter = null;
    }

    // 每次回到本页面, 自动刷新数据
    @Override
    public void onReattach() {
        Timber.v("onReattach");
        // With no adapter nothing happens at all, not even a reload.
        if (mDataAdapter != null) {
            // The jump to the top is only done when the list has items; loadFirstPage below runs
            // in both cases.
            if (mDataAdapter.getItemCount() > 0) {
                RecyclerView recyclerView = mDataAdapter.getRecyclerView();

                // 在滚动到顶部前, 临时屏蔽下动画
                recyclerView.setItemAnimator(null);
                // LinearLayoutManager's scrollToPositionWithOffset(0, 0) pins the top of item 0 to
                // the top edge of the list; other layout managers fall back to
                // scrollToPosition(0), which only brings item 0 into view.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // The animator is restored two hops later: this runnable runs on a later UI-thread
                // turn and then waits for the next animation frame, so the scroll to the top is
                // laid out while no animator is set.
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

            // Reloads page 0 on every reattach; its data later reaches showPageData with firstPage
            // true, which adds the last-shown marker when items were already present.
            loadFirstPage();
        }
    }

    /**
     * 在第一条显示上一次看到的位置标记
     * 这个方法必须在UI线程执行
     */
    private void insertLastShownItemDataHolderInternal() {
        // Returns silently once the view has been destroyed.
        if (mDataAdapter == null) {
            return;
        }
        // 首先移除之前的上一次看到位置标记
        Object object = mDataAdapter.getGroupItem(RecommendViewProxy.GROUP_ID_GUESS_ULIKE, 0);
        // When item 0 is already a marker the scan is skipped; otherwise only the first marker
        // found at index 1 or later is removed.
        if (!(object instanceof LastShownItemData)) {
            int removeIndex = -1;
            for (int i = 1; i < mDataAdapter.getGroupItemCount(RecommendViewProxy.GROUP_ID_GUESS_ULIKE); i++) {
                Object item = mDataAdapter.getGroupItem(RecommendViewProxy.GROUP_ID_GUESS_ULIKE, i);
                if (item instanceof LastShownItemData) {
                    removeIndex = i;
                    break;
                }
            }
            // removeIndex stays -1 when no marker was found, and the scan starts at 1, so removal
            // only happens on a real hit.
            if (removeIndex > 0) {
                // The returned pair is the adapter-wide start position and item count, matching
                // notifyItemRangeRemoved(positionStart, itemCount); null means nothing changed, so
                // no notification is sent.
                int[] ranges = mDataAdapter.removeGroupItem(RecommendViewProxy.GROUP_ID_GUESS_ULIKE, removeIndex);
                if (ranges != null) {
                    mDataAdapter.notifyItemRangeRemoved(ranges[0], ranges[1]);
                }
            }
        }
        List<LastShownItemData> insertItems = new ArrayList<>(1);
        insertItems.add(new LastShownItemData());
        // A new marker always goes in at index 0; the caller then inserts fresh items at 0 above
        // it, so the marker ends up between the new items and the ones loaded before.
        int[] ranges = mDataAdapter.insertGroupItems(RecommendViewProxy.GROUP_ID_GUESS_ULIKE, 0, insertItems);
        if (ranges != null) {
            mDataAdapter.notifyItemRangeInserted(ranges[0], ranges[1]);
        }
    }

    /**
     * Always builds a Content, which is why showNewItemsCountTip and showHeaderData can cast
     * mPageContentView; the view data must be the proxy's ViewData or the cast fails.
     */
    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @NonNull DynamicViewData viewData) {
        return new Content(activity, inflater, parent, (RecommendViewProxy.ViewData) viewData);
    }

    @Override
    public void showNewItemsCountTip(int count) {
        // Calls that arrive while there is no content view are dropped.
        if (mPageContentView == null) {
            return;
        }
        ((Content) mPageContentView).showNewItemsCountTipWithAnimation(count);
    }

    @Override
    public void showHeaderData(List<SelfViewHolderData> headerData) {
        // Same guard; header data sent while there is no content view is not kept for later.
        if (mPageContentView == null) {
            return;
        }
        ((Content) mPageContentView).showHeaders(headerData);
    }

    /**
     * View type returned for LastShownItemData items. onCreateViewHolder checks it before
     * SelfViewHolderData.createViewHolder, so a SelfViewHolderData whose holderType were 4999
     * would get the marker holder.
     */
    private static final int CUSTOM_HOLDER_TYPE_LAST_SHOWN_ITEM = 4999; // 列表上次看到的位置

    /**
     * 上一次看到的位置
     */
    public class LastShownItemData {

    }

    /**
     * Binds the marker row, whose only control is a refresh button.
     */
    public class LastShownItemDataHolder extends RenderViewHolder<LastShownItemData> {
        private View mRefresh;

        public LastShownItemDataHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup viewGroup) {
            super(fragment, adapter, inflater, viewGroup, R.layout.zcool_module_main_home_guessulike_custom_last_shown_item);
            mRefresh = ViewUtil.findViewById(itemView, R.id.refresh);
        }

        /**
         * Tapping refresh runs onReattach, which scrolls to the top and reloads page 0.
         */
        @Override
        public void onItemObjectUpdate(@NonNull LastShownItemData object, int position) {
            ViewUtil.onClick(mRefresh, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // 重新拉取数据
                    RecommendViewFragment.this.onReattach();
                }
            });
        }
    }

    /**
     * View type for the custom no-more-data footer; it is matched in onCreateViewHolder, but this
     * class never returns it from getGroupItemViewType.
     */
    private static final int CUSTOM_HOLDER_TYPE_LOADING_NO_MORE_DATA = 5015;
    /**
     * Loading-status footer whose refresh button reloads the feed from the top.
     */
    public class LoadingStatusNoMoreDataCustom extends LoadingStatus {
        private View mRefresh;
        public LoadingStatusNoMoreDataCustom(Context context, @Nullable LayoutInflater inflater, @Nullable ViewGroup viewGroup) {
            super(context, inflater, viewGroup, R.layout.zcool_module_main_home_guessulike_custom_loadingstatus_no_more_data_small);
            mRefresh = ViewUtil.findViewById(view, R.id.refresh);
        }

        @Override
        public void onItemObjectUpdate(@NonNull PageDataAdapter.PageLoadingStatus object, int position) {
            super.onItemObjectUpdate(object, position);
            // throttleFirst(1000 ms) passes only the first tap in each one-second window. Taps at
            // 0 ms and 600 ms give one reload, and a third tap at 1100 ms gives another. A new
            // subscription is made on every bind.
            RxView.clicks(mRefresh)
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                            // 重新拉取数据
                            RecommendViewFragment.this.onReattach();
                        }

                    });
        }
    }

    /**
     * Adapter holding two groups: headers in group 200 and feed items in GROUP_ID_GUESS_ULIKE.
     */
    private class DataAdapter extends DefaultPageDataAdapter {

        /**
         * Map key for the header group in the saved-state map.
         */
        private static final String SAVE_KEY_GROUP_HEADER = "key.GROUP_HEADER";

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            // Inflater from the RecyclerView's context, passed only to
            // SelfViewHolderData.createViewHolder; the marker and footer holders use the base
            // class's inflater.
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        public int getGroupItemViewType(int position, int groupId, int groupPosition) {
            // SelfViewHolderData items supply their own holderType, markers map to 4999, and every
            // other object, such as loading-status rows, gets the base type.
            Object object = getGroupItem(groupId, groupPosition);
            if (object instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) object).holderType;
            } else if (object instanceof LastShownItemData) {
                return CUSTOM_HOLDER_TYPE_LAST_SHOWN_ITEM;
            }
            return super.getGroupItemViewType(position, groupId, groupPosition);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The custom types are checked first; a null from SelfViewHolderData.createViewHolder
            // means it does not know the type, and the base adapter builds the holder.
            if (viewType == CUSTOM_HOLDER_TYPE_LOADING_NO_MORE_DATA) {
                return new LoadingStatusViewHolder(fragment, this, new LoadingStatusNoMoreDataCustom(context, inflater, parent));
            } else if (viewType == CUSTOM_HOLDER_TYPE_LAST_SHOWN_ITEM) {
                return new LastShownItemDataHolder(fragment, this, inflater, parent);
            }
            RenderViewHolder viewHolder = SelfViewHolderData.createViewHolder(viewType, RecommendViewFragment.this, this, mLayoutInflater, parent);
            if (viewHolder != null) {
                return viewHolder;
            } else {
                return super.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Only PAGE_NO_FIRST (0) reloads from the top; any other page number triggers
            // loadNextPage rather than a reload of that exact page.
            if (pageNo == RecommendViewProxy.PAGE_NO_FIRST) {
                RecommendViewFragment.this.loadFirstPage();
            } else {
                RecommendViewFragment.this.loadNextPage();
            }
        }

        @Override
        public void onSaveDataObject(@NonNull Map out) {
            // Header items are saved next to the base state, so a restored fragment can show them
            // without waiting for a new response.
            super.onSaveDataObject(out);
            out.put(SAVE_KEY_GROUP_HEADER, getData().get(RecommendViewProxy.GROUP_ID_HEADER));
        }

        @Override
        public void onRestoreDataObject(@NonNull Map in) {
            super.onRestoreDataObject(in);
            Object headerData = in.get(SAVE_KEY_GROUP_HEADER);
            // A missing entry leaves the current header group as it is.
            if (headerData != null) {
                getData().put(RecommendViewProxy.GROUP_ID_HEADER, headerData);
            }
        }

        @Override
        public boolean hasAnyPageContent() {
            // Header items alone count as content, so a page with headers but no feed items is
            // treated as non-empty.
            return getGroupItemCount(RecommendViewProxy.GROUP_ID_HEADER) > 0 || super.hasAnyPageContent();
        }

        @Override
        public void showPageData(boolean firstPage, Collection data) {
            // The data is applied on the next animation frame rather than right away.
            getRecyclerView().postOnAnimation(new Runnable() {
                @Override
                public void run() {
                    showPageDataInternal(firstPage, data);
                }
            });
        }

        private void showPageDataInternal(boolean firstPage, Collection data) {
            // Null or empty data changes nothing: no marker, no trimming and no scroll.
            if (data == null || data.isEmpty()) {
                return;
            }

            // This is the item count before the batch; the marker is only added when it is
            // nonzero, so the very first load gets no marker.
            int oldGroupItemCount = getGroupItemCount(RecommendViewProxy.GROUP_ID_GUESS_ULIKE);
            if (firstPage) {
                if (oldGroupItemCount > 0) {
                    insertLastShownItemDataHolderInternal();
                }

                // New first-page items go in at index 0, above the marker just added. With 10 old
                // items and 7 new ones, the group becomes 7 new items, the marker and 10 old
                // items, 18 entries in all.
                int[] insertRanges = insertGroupItems(RecommendViewProxy.GROUP_ID_GUESS_ULIKE, 0, data);
                if (insertRanges != null) {
                    notifyItemRangeInserted(insertRanges[0], insertRanges[1]);
                }
            } else {
                // Later pages are appended to the end of the group.
                int[] insertRanges = appendGroupItems(RecommendViewProxy.GROUP_ID_GUESS_ULIKE, data);
                if (insertRanges != null) {
                    notifyItemRangeInserted(insertRanges[0], insertRanges[1]);
                }
            }

            // 缓存删除: 当内存数据超过300条, 从第150条开始删除20条.
            if (getGroupItemCount(RecommendViewProxy.GROUP_ID_GUESS_ULIKE) > RecommendViewProxy.RESERVE_ITEM_COUNT_START) {
                // At most one trim runs per batch. With 305 items, group indices 150 to 169 are
                // removed, leaving 285. A batch that lifts the count to 330 leaves 310 until a
                // later batch trims again.
                int[] removeRanges = removeGroupItems(RecommendViewProxy.GROUP_ID_GUESS_ULIKE, RecommendViewProxy.RESERVE_ITEM_COUNT_BEGIN, RecommendViewProxy.CACHE_DELETE_COUNT);
                if (removeRanges != null) {
                    notifyItemRangeRemoved(removeRanges[0], removeRanges[1]);
                }
            }

            // After a first page, the list is pinned to the top one frame later, after the inserts
            // above are laid out; layout managers that are not linear are not scrolled here.
            if (firstPage) {
                getRecyclerView().postOnAnimation(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                        }
                    }
                });
            }

        }

    }

    /**
     * Same value as RecommendViewProxy.GROUP_ID_HEADER, so headers shown through Content land in
     * the group that DataAdapter saves, restores and counts.
     */
    private static final int GROUP_HEADER = 200;

    private class Content extends CompareViewDataPageContentViewHelper<RecommendViewProxy.ViewData> {

        /**
         * Field initializers run after the superclass constructor returns, so mRootView must
         * already be set there for this lookup to find the tip view.
         */
        private TextView mItemNewItemsTipText = (TextView) ViewUtil.findViewById(mRootView, R.id.item_new_items_tip);

        public Content(Activity activity, LayoutInflater inflater, ViewGroup parent, RecommendViewProxy.ViewData viewData) {
            super(activity, inflater, parent, R.layout.zcool_module_main_home_guessulike_view, viewData);
            // Pull-to-refresh is only wired when the layout provides a PtrLayout.
            if (mPtrLayout != null) {
                mPtrLayout.setOnRefreshListener(new PtrLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        RecommendViewFragment.this.loadFirstPage();
                    }
                });
            }

        }

        /**
         * Any change to the compared view data reloads from page 0.
         */
        @Override
        protected void onViewDataChanged() {
            RecommendViewFragment.this.loadFirstPage();
        }

        public void showNewItemsCountTipWithAnimation(int count) {
            // clearAnimation stops a tip still running from an earlier call, so every call
            // restarts the animation with the newest count.
            mItemNewItemsTipText.clearAnimation();
            mItemNewItemsTipText.setText("为你推荐了" + count + "条内容");
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.major_tab_new_items_tip);
            mItemNewItemsTipText.startAnimation(animation);
        }

        public void showHeaders(Collection headerData) {
            // Replaces the whole header group: old headers are removed and notified before the new
            // list is appended, so repeated page-0 loads do not stack headers. It uses
            // mDataAdapter, so it needs a live adapter.
            int[] range = mDataAdapter.clearGroupItems(GROUP_HEADER);
            if (range != null) {
                mDataAdapter.notifyItemRangeRemoved(range[0], range[1]);
            }
            range = mDataAdapter.appendGroupItems(GROUP_HEADER, headerData);
            if (range != null) {
                mDataAdapter.notifyItemRangeInserted(range[0], range[1]);
            }
        }

    }

}
