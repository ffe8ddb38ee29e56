/*
 * Shows the home recommendation feed in a paged RecyclerView and relays the proxy's callbacks to
 * the screen. The proxy loads pages, and the DataAdapter receives them through showPageData. It
 * defers the work to the next animation frame, replaces or appends the content, and on a first
 * page re-inserts a single album entry into the recommendation group. Header items live in their
 * own adapter group, which showHeaders replaces wholesale and which is carried through save and
 * restore. Reattaching, picking major labels and changed view data all restart loading from the
 * first page, while mDataAdapter exists only between createPageDataAdapter and onDestroyView.
 */
package com.milera.community.module.homerecommendlist;

import android.app.Activity;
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

import com.milera.community.R;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.data.api.entity.trusted.TrustedHomeRecommendData;
import com.milera.community.data.api.entity.trusted.TrustedMainHomeMajorHeaderData;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.ext.majorlabelselector.MajorLabelSelectorDialog;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Serves as the page view for HomeRecommendListViewProxy, and as the listener for major label
 * selection and reattachment.
 */
public class HomeRecommendListViewFragment
        extends BasePageViewFragment<HomeRecommendListViewProxy>
        implements HomeRecommendListView, ReattachFragment, MajorLabelSelectorDialog.MajorLabelSelectorListener {

    /**
     * Arguments are left empty, so the hide_title_bar lookup in Content falls back to true and the
     * title bar starts hidden.
     */
    public static HomeRecommendListViewFragment newInstance() {
        Bundle args = new Bundle();

        HomeRecommendListViewFragment fragment = new HomeRecommendListViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected HomeRecommendListViewProxy newDefaultViewProxy() {
        return new HomeRecommendListViewProxy(this);
    }

    /**
     * Set when the base class asks for a page adapter and cleared in onDestroyView, so it is null
     * between view lifecycles.
     */
    @Nullable
    private DataAdapter mDataAdapter;

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the reference gone, onReattach and insertAlbumListInternal return early instead of
        // using the destroyed view's adapter.
        mDataAdapter = null;
    }

    /**
     * Returns the list to its top without animation and reloads the first page; without an adapter
     * it does nothing.
     */
    @Override
    public void onReattach() {
        Timber.v("onReattach");

        if (mDataAdapter == null) {
            return;
        }

        // An empty list skips the scroll and goes straight to the reload.
        if (mDataAdapter.getItemCount() > 0) {
            // 清除动画, scroll到顶部
            RecyclerView recyclerView = mDataAdapter.getRecyclerView();
            // Removing the animator keeps the jump to position 0 from animating item changes; it
            // is restored after a UI post plus one animation frame.
            recyclerView.setItemAnimator(null);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // scrollToPositionWithOffset(0, 0) pins item 0 flush with the top edge, whereas
            // scrollToPosition(0) only brings it into view, so the latter is the fallback for
            // other layout managers.
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
            } else {
                recyclerView.scrollToPosition(0);
            }

            // 恢复动画
            Threads.postUi(() ->
                    recyclerView.postOnAnimation(() ->
                            recyclerView.setItemAnimator(new DefaultItemAnimator())));
        }

        // 重置加载状态
        loadFirstPage();
    }

    /**
     * Both arguments are ignored; any selection just restarts loading from page 0.
     */
    @Override
    public void onMajorLabelSelected(TrustedMainHomeMajorHeaderData labels, List<Integer> selectedIds) {
        // 重置加载状态
        loadFirstPage();
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater
            layoutInflater, @NonNull ViewGroup parentView, @NonNull DynamicViewData dynamicViewData) {
        // The cast relies on the dynamic view data being the proxy's ViewData.
        return new Content(activity, layoutInflater, parentView, (HomeRecommendListViewProxy.ViewData) dynamicViewData);
    }

    /**
     * Page content owning the title bar and the new-items tip; the fragment casts mPageContentView
     * to this type when relaying proxy callbacks.
     */
    private class Content extends CompareViewDataPageContentViewHelper<HomeRecommendListViewProxy.ViewData> {

        private TitleBar mTitleBar;
        private View mTitleBarDivider;

        private TextView mItemNewItemsTipText;

        public Content(
                Activity activity,
                LayoutInflater layoutInflater,
                ViewGroup parentView,
                HomeRecommendListViewProxy.ViewData dynamicViewData) {
            super(
                    activity,
                    layoutInflater,
                    parentView,
                    R.layout.zcool_module_home_recommend_list_view,
                    dynamicViewData);
            mTitleBar = new TitleBar(ViewUtil.findViewById(mRootView, R.id.title_bar));
            mTitleBarDivider = ViewUtil.findViewById(mRootView, R.id.title_bar_divider);
            ViewUtil.onClick(mTitleBar.back, clickedView -> {
                outerFragment().requestFinishActivity();
            });

            mItemNewItemsTipText = ViewUtil.findViewById(mRootView, R.id.item_new_items_tip);

            // Visibility is decided once, here, from the fragment's arguments.
            updateTitleBarVisibility();
        }

        /**
         * Missing arguments or a missing key both hide the title bar and its divider; only an
         * explicit false shows them.
         */
        private void updateTitleBarVisibility() {
            boolean hideTitleBar = true;
            Bundle args = getArguments();
            if (args != null) {
                hideTitleBar = args.getBoolean("hide_title_bar", true);
            }
            if (hideTitleBar) {
                mTitleBar.itemView.setVisibility(View.GONE);
                mTitleBarDivider.setVisibility(View.GONE);
            } else {
                mTitleBar.itemView.setVisibility(View.VISIBLE);
                mTitleBarDivider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onViewDataChanged() {
            // Any change of the proxy's view data reloads from the first page.
            loadFirstPage();
        }

        public void showNewItemsCountTipWithAnimation(int newItemsCount) {
            // Cancels a tip animation still running, so a repeated call restarts it from the
            // beginning.
            mItemNewItemsTipText.clearAnimation();
            // For example, a count of 3 yields 为你推荐了3条内容.
            mItemNewItemsTipText.setText("为你推荐了" + newItemsCount + "条内容");
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.major_tab_new_items_tip);
            mItemNewItemsTipText.startAnimation(animation);
        }

        /**
         * Replaces the whole header group: old headers are removed and notified before the new
         * ones are appended and notified, so adapter positions match at each step.
         */
        public void showHeaders(Collection collection) {
            {
                // A null range means nothing was removed; each range array is passed as start
                // position and item count.
                final int[] removedRange = outerFragment().mDataAdapter.clearGroupItems(GROUP_HEADER);
                if (removedRange != null) {
                    outerFragment().mDataAdapter.notifyItemRangeRemoved(removedRange[0], removedRange[1]);
                }
            }

            // Likewise, a null appended range skips the insert notification.
            final int[] appendedRange = outerFragment().mDataAdapter.appendGroupItems(GROUP_HEADER, collection);
            if (appendedRange != null) {
                outerFragment().mDataAdapter.notifyItemRangeInserted(appendedRange[0], appendedRange[1]);
            }
        }

        private HomeRecommendListViewFragment outerFragment() {
            return HomeRecommendListViewFragment.this;
        }

    }

    /**
     * Group id for header items; showHeaders refills it and DataAdapter saves and restores it.
     */
    private static final int GROUP_HEADER = 200;

    // 首页推荐列表的分组id
    private static final int GROUP_RECOMMEND = 1000;

    /**
     * Ignored while no page content view exists; otherwise forwarded to Content for the animated
     * tip.
     */
    @Override
    public void showNewItemsCountTip(int newItemsCount) {
        if (mPageContentView != null) {
            ((Content) mPageContentView).showNewItemsCountTipWithAnimation(newItemsCount);
        }
    }

    /**
     * Ignored without a page content view; otherwise the header group is replaced with these
     * items.
     */
    @Override
    public void showHeaderData(List<SelfViewHolderData> headers) {
        if (mPageContentView != null) {
            ((Content) mPageContentView).showHeaders(headers);
        }
    }

    /**
     * <p>在首页推荐列表(以GROUP_ID为1000标识)插入"专辑"的入口, 放在数据的第5个位置
     */
    private void insertAlbumListInternal() {
        // Without an adapter there is no list to insert into.
        if (mDataAdapter == null) {
            return;
        }

        {
            // 检查列表中是否存在专辑入口, 从最新的40条数据中检查
            int checkCnt = 40;
            int existedAlbumEntryPos = -1;
            // The scan stops at 40 items or the group's end, whichever comes first, so an entry
            // beyond index 39 is not found and stays.
            for (int i = 0; i < checkCnt && mDataAdapter.getGroupItemCount(GROUP_RECOMMEND) > i; ++i) {
                Object object = mDataAdapter.getGroupItem(GROUP_RECOMMEND, i);
                // Holder type -2112 is the type this method inserts below, so this finds a
                // previous copy.
                if (object instanceof SelfViewHolderData &&
                        ((SelfViewHolderData) object).holderType == -2112) {
                    existedAlbumEntryPos = i;
                    break;
                }
            }
            // 如果存在先将其删除
            if (existedAlbumEntryPos >= 0) {
                // Removal happens before any of the early returns below, so a first page without
                // albums loses its old entry.
                final int[] removedRange = mDataAdapter.removeGroupItems(GROUP_RECOMMEND, existedAlbumEntryPos, 1);
                if (removedRange != null) {
                    mDataAdapter.notifyItemRangeRemoved(removedRange[0], removedRange[1]);
                }
            }
        }

        // Album data comes from the proxy's view data, which the proxy's page 0 subscriber sets.
        HomeRecommendListViewProxy viewProxy = getDefaultViewProxy();
        if (viewProxy == null) {
            return;
        }
        HomeRecommendListViewProxy.ViewData viewData = (HomeRecommendListViewProxy.ViewData)viewProxy.getDynamicViewData();
        if (viewData == null) {
            return;
        }
        TrustedHomeRecommendData data = viewData.data;
        // Nothing is inserted when the album request failed or returned no albums.
        if (data.albums == null || data.albums.isEmpty()) {
            return;
        }

        // Index 4 is the fifth slot; with fewer than 4 items the entry goes at the end. For
        // example, a 3-item group gets it at index 3 and a 10-item group at index 4.
        int insertPos = 4;
        int groupItemCount = mDataAdapter.getGroupItemCount(GROUP_RECOMMEND);
        if (groupItemCount < 4) {
            insertPos = groupItemCount;
        }

        Collection objectItems = new ArrayList();
        // The entry wraps the whole recommendation data, not a single album.
        objectItems.add(new SelfViewHolderData(-2112, data));

        final int[] ints = mDataAdapter.insertGroupItems(GROUP_RECOMMEND, insertPos, objectItems);
        if (ints != null) {
            mDataAdapter.notifyItemRangeInserted(ints[0], ints[1]);
        }
    }

    /**
     * Adapter that gives SelfViewHolderData items their own view types and renders each page the
     * proxy delivers.
     */
    private class DataAdapter extends DefaultPageDataAdapter {

        private static final String SAVE_KEY_GROUP_HEADER = "key.GROUP_HEADER";

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        public int getGroupItemViewType(int globalPosition, int groupId, int groupPosition) {
            // SelfViewHolderData items use their holderType as the view type, which
            // onCreateViewHolder hands back to SelfViewHolderData.createViewHolder.
            Object object = getGroupItem(groupId, groupPosition);
            if (object instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) object).holderType;
            }

            return super.getGroupItemViewType(globalPosition, groupId, groupPosition);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RenderViewHolder<SelfViewHolderData> viewHolder = SelfViewHolderData.createViewHolder(
                    viewType,
                    HomeRecommendListViewFragment.this,
                    this,
                    mLayoutInflater,
                    parent);
            if (viewHolder != null) {
                return viewHolder;
            }

            // Types that the SelfViewHolderData factory does not build fall back to the default
            // adapter.
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Page 0 reloads from scratch; any other page number continues with the next page.
            if (pageNo == 0) {
                loadFirstPage();
            } else {
                loadNextPage();
            }
        }

        @Override
        public void onSaveDataObject(@NonNull Map map) {
            super.onSaveDataObject(map);
            // Only the header group is added to what the base class saves.
            map.put(SAVE_KEY_GROUP_HEADER, getData().get(GROUP_HEADER));
        }

        @Override
        public void onRestoreDataObject(@NonNull Map map) {
            super.onRestoreDataObject(map);

            Object groupHeader = map.get(SAVE_KEY_GROUP_HEADER);
            // Absent headers leave the restored data untouched.
            if (groupHeader != null) {
                getData().put(GROUP_HEADER, groupHeader);
            }
        }

        @Override
        public void showPageData(boolean replace, Collection collection) {
            // The work runs on the RecyclerView's next animation frame, not within this call.
            getRecyclerView().postOnAnimation(() -> showPageDataInternal(replace, collection));
        }

        private void showPageDataInternal(boolean replace, Collection collection) {
            // An empty appended page is ignored; an empty first page still replaces the old
            // content.
            if (!replace && (collection == null || collection.isEmpty())) {
                return;
            }
            // A null first page becomes an empty list, so replacing still clears the old content.
            if (collection == null) {
                collection = new ArrayList();
            }

            // 第一页时插入专辑入口
            if (replace) {
                // The album entry is inserted only after the page content is replaced; appended
                // pages never touch it.
                replaceAndNotifyPageContent(collection);
                insertAlbumListInternal();
            } else {
                appendAndNotifyPageContent(collection);
            }

            if (replace) {
                // One more frame later, a LinearLayoutManager is pinned back to item 0 at offset
                // 0; other layout managers keep their position.
                getRecyclerView().postOnAnimation(() -> {
                    RecyclerView recyclerView = getRecyclerView();
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) layoutManager)
                                .scrollToPositionWithOffset(0, 0);
                    }
                });
            }
        }
    }

}
