/*
 * Shows a recommendation feed in a RecyclerView, rendered by the inner DataAdapter, whose page
 * data comes from GuessUlikeViewProxy. Each non-empty page is put at the top of group 1000. When
 * the group already holds rows, a LastShownItemData marker row goes in first, so it ends up
 * between the new batch and the rows shown before. The group is then cut back to 200 rows.
 * Pull-to-refresh and a view data change call loadFirstPage directly, while taps on the refresh
 * control in the marker row or the custom loading-status row go through onReattach, which first
 * jumps to the top with item animation turned off. The Content helper owns the layout and plays
 * the new-items tip when the proxy reports a count.
 */
package com.milera.community.module.main.home.guessulike;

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
import com.milera.community.widget.FeedRecyclerViewItemDivider;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import java.util.Arrays;
import java.util.Collection;

import timber.log.Timber;

/**
 * 废弃
 */
@Deprecated
public class GuessUlikeViewFragment extends BasePageViewFragment<GuessUlikeViewProxy>
        implements GuessUlikeView, ReattachFragment {

    /**
     * The arguments Bundle is empty; it is attached so the fragment always has a non-null
     * arguments object.
     */
    public static GuessUlikeViewFragment newInstance() {
        final Bundle args = new Bundle();
        final GuessUlikeViewFragment fragment = new GuessUlikeViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected GuessUlikeViewProxy newDefaultViewProxy() {
        return new GuessUlikeViewProxy(this);
    }

    private DataAdapter mDataAdapter;

    /**
     * The adapter is kept in mDataAdapter because marker insertion and onReattach work on it
     * directly rather than through the base class.
     */
    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    /**
     * Clearing the adapter here means insertLastShownItemDataHolderInternal and onReattach do
     * nothing after the view is gone, since both check it for null first.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDataAdapter = null;
    }

    /**
     * View type returned for marker rows by getGroupItemViewType and matched in onCreateViewHolder
     * to build a LastShownItemDataHolder.
     */
    private static final int CUSTOM_HOLDER_TYPE_LAST_SHOWN_ITEM = 4999;

    /**
     * Has no fields: an instance only marks a position in the list, and the adapter recognises it
     * by its class alone.
     */
    public class LastShownItemData {

    }

    /**
     * Row shown at the marker position, with a refresh control inflated from its own layout.
     */
    public class LastShownItemDataHolder extends RenderViewHolder<LastShownItemData> {

        private View mRefresh;

        public LastShownItemDataHolder(Fragment fragment, RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
            super(fragment, groupAdapter, inflater, parent, R.layout.zcool_module_main_home_guessulike_custom_last_shown_item);
            mRefresh = ViewUtil.findViewById(itemView, R.id.refresh);
        }

        /**
         * The listener is set again on every bind, and tapping it runs onReattach, which scrolls
         * to the top and reloads the first page.
         */
        @Override
        public void onItemObjectUpdate(@NonNull LastShownItemData obj, int position) {
            ViewUtil.onClick(mRefresh, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onReattach();
                }
            });
        }
    }

    /**
     * Loading-status row that adds a refresh control to the base status view; the control is
     * looked up once in the constructor.
     */
    public class LoadingStatusNoMoreDataCustom extends LoadingStatus {

        private View mRefresh;

        public LoadingStatusNoMoreDataCustom(Context context, @Nullable LayoutInflater inflater, @Nullable ViewGroup parent) {
            super(context, inflater, parent, R.layout.zcool_module_main_home_guessulike_custom_loadingstatus_no_more_data_small);
            mRefresh = ViewUtil.findViewById(view, R.id.refresh);
        }

        /**
         * The base class updates the status view first, then the refresh control is wired to
         * onReattach, the same as in the marker row.
         */
        @Override
        public void onItemObjectUpdate(@NonNull PageDataAdapter.PageLoadingStatus obj, int position) {
            super.onItemObjectUpdate(obj, position);
            ViewUtil.onClick(mRefresh, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onReattach();
                }
            });
        }
    }

    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        /**
         * The inflater is taken from the RecyclerView's context and is used only for holders built
         * by SelfViewHolderData. The divider decoration is added once for each adapter that is
         * created.
         */
        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
            recyclerView.addItemDecoration(new FeedRecyclerViewItemDivider());
        }

        /**
         * Type selection works in this order: a SelfViewHolderData row carries its own holderType,
         * a marker row maps to 4999, and anything else falls back to the base adapter.
         */
        @Override
        public int getGroupItemViewType(int position, int group, int groupPosition) {
            final Object o = getGroupItem(group, groupPosition);
            if (o instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) o).holderType;
            } else if (o instanceof LastShownItemData) {
                return CUSTOM_HOLDER_TYPE_LAST_SHOWN_ITEM;
            } else {
                return super.getGroupItemViewType(position, group, groupPosition);
            }
        }

        /**
         * View type 5015 gets the custom loading-status row, and 4999 gets the marker holder. Any
         * other type is first offered to SelfViewHolderData.createViewHolder, and only a null
         * result falls through to the base adapter.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 5015) {
                return new LoadingStatusViewHolder(fragment, this, new LoadingStatusNoMoreDataCustom(context, inflater, parent));
            } else if (viewType == CUSTOM_HOLDER_TYPE_LAST_SHOWN_ITEM) {
                return new LastShownItemDataHolder(fragment, this, inflater, parent);
            } else {
                @SuppressWarnings("unchecked")
                final RenderViewHolder customRenderViewHolder = SelfViewHolderData.createViewHolder(viewType, GuessUlikeViewFragment.this, this, mLayoutInflater, parent);
                if (customRenderViewHolder != null) {
                    return customRenderViewHolder;
                } else {
                    return super.onCreateViewHolder(parent, viewType);
                }
            }
        }

        /**
         * A postPage of 0 reloads from the first page; any other value loads the next page.
         */
        @Override
        protected void reloadPageData(int postPage) {
            if (postPage == 0) {
                loadFirstPage();
            } else {
                loadNextPage();
            }
        }

        /**
         * The rows are not changed during this call; showPageDataInternal runs on the
         * RecyclerView's next animation frame.
         */
        @Override
        public void showPageData(final boolean firstPage, final Collection pageData) {
            final RecyclerView recyclerView = getRecyclerView();
            recyclerView.postOnAnimation(new Runnable() {
                @Override
                public void run() {
                    showPageDataInternal(firstPage, pageData);
                }
            });
        }

        /**
         * A null or empty page changes nothing, so no marker is added and no rows are trimmed.
         */
        private void showPageDataInternal(boolean firstPage, Collection pageData) {
            if (pageData == null || pageData.isEmpty()) {
                return;
            }

            //插入上次浏览位置标记
            if (getGroupItemCount(1000) > 0) {
                insertLastShownItemDataHolderInternal();
            }

            //从0位置插入分组数据
            final int[] range = insertGroupItems(1000, 0, pageData);
            if (range != null) {
                notifyItemRangeInserted(range[0], range[1]);
            }

            //移除多余数据, 防止内存占用的过多, 缓存最近200条数据
            final int itemCount = getGroupItemCount(1000);
            // The group is cut back to 200 rows: 250 rows means 50 removed starting at index 200.
            if (itemCount > 200) {
                // The cut starts at index 200, after the new batch at the top, so the oldest rows
                // at the bottom are the ones dropped.
                final int[] removedRange = removeGroupItems(1000, 200, itemCount - 200);
                if (removedRange != null) {
                    notifyItemRangeRemoved(removedRange[0], removedRange[1]);
                }
            }
        }

    }

    /**
     * Keeps one marker: a marker found anywhere below index 0 is removed before a new one goes in at
     * index 0.
     */
    private void insertLastShownItemDataHolderInternal() {
        // After onDestroyView the adapter is null and no marker is placed.
        if (mDataAdapter == null) {
            return;
        }

        //检查原来的插入位置
        final int groupId = 1000;
        // The caller only gets here when the group has at least one row, so index 0 exists.
        final Object groupItem = mDataAdapter.getGroupItem(groupId, 0);
        if (!(groupItem instanceof LastShownItemData)) {
            int fromPos = -1;
            // The scan starts at index 1 and stops at the first marker it finds. fromPos stays -1
            // when there is none, and then nothing is removed.
            for (int i = 1; i < mDataAdapter.getGroupItemCount(groupId); i++) {
                final Object groupItem2 = mDataAdapter.getGroupItem(groupId, i);
                if (groupItem2 instanceof LastShownItemData) {
                    fromPos = i;
                    break;
                }
            }
            if (fromPos > 0) {
                // The adapter is told about the removal before the insertion below, so the
                // positions it reports still match the list at each step.
                final int[] removedRange = mDataAdapter.removeGroupItem(groupId, fromPos);
                if (removedRange != null) {
                    mDataAdapter.notifyItemRangeRemoved(removedRange[0], removedRange[1]);
                }
            }
        }

        //在头部插入自定义item
        final LastShownItemData customItemData = new LastShownItemData();
        // The marker is always inserted at index 0 of the group. The following page insert then
        // pushes it below the new rows.
        final int[] insertRange = mDataAdapter.insertGroupItems(groupId, 0, Arrays.asList(customItemData));
        if (insertRange != null) {
            mDataAdapter.notifyItemRangeInserted(insertRange[0], insertRange[1]);
        }
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        if (mDataAdapter != null) {
            if (mDataAdapter.getItemCount() > 0) {
                final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // The item animator is removed so that the jump to the top is not animated.
                recyclerView.setItemAnimator(null);
                //滚动到顶部
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // scrollToPositionWithOffset(0, 0) puts row 0 flush against the top edge. The
                // plain scrollToPosition used for other layout managers only makes row 0 visible.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // The DefaultItemAnimator is restored only after a UI-thread post and then the
                // next animation frame, so the scroll to the top is laid out before animations
                // come back.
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
            // The first page is reloaded even when the list is empty, but only while the adapter
            // exists.
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity,
                                                    @NonNull LayoutInflater inflater,
                                                    @NonNull ViewGroup pageContainer,
                                                    @NonNull DynamicViewData dynamicViewData) {
        // The cast holds because the proxy's onInitBackground builds a
        // GuessUlikeViewProxy.ViewData.
        return new Content(activity, inflater, pageContainer, (GuessUlikeViewProxy.ViewData) dynamicViewData);
    }

    @Override
    public void showNewItemsCountTip(int newItemsCount) {
        // mPageContentView is always a Content here, because createPageContentView is the only
        // place that creates it. A null content view means the tip is skipped.
        if (mPageContentView != null) {
            ((Content) mPageContentView).showNewItemsCountTipWithAnimation(newItemsCount);
        }
    }

    /**
     * Binds the page layout, finds the tip text view once, and sends pull-to-refresh and view data
     * changes to loadFirstPage.
     */
    private class Content extends CompareViewDataPageContentViewHelper<GuessUlikeViewProxy.ViewData> {

        private TextView mItemNewItemsTipText;

        public Content(Activity activity,
                       LayoutInflater inflater,
                       ViewGroup pageContainer, GuessUlikeViewProxy.ViewData viewData) {
            super(activity, inflater, pageContainer, R.layout.zcool_module_main_home_guessulike_view, viewData);
            mItemNewItemsTipText = (TextView) ViewUtil.findViewById(mRootView, R.id.item_new_items_tip);
            // When the layout has no PtrLayout, no refresh listener is set and pull-to-refresh
            // does nothing.
            if (mPtrLayout != null) {
                mPtrLayout.setOnRefreshListener(new PtrLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadFirstPage();
                    }
                });
            }
        }

        @Override
        protected void onViewDataChanged() {
            loadFirstPage();
        }

        /**
         * Clearing first makes a tip that arrives while one is playing restart the animation
         * instead of overlapping it. For example, a count of 12 shows "为你推荐了12条内容".
         */
        public void showNewItemsCountTipWithAnimation(int newItemsCount) {
            mItemNewItemsTipText.clearAnimation();
            mItemNewItemsTipText.setText("为你推荐了" + newItemsCount + "条内容");
            final Animation enterAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.major_tab_new_items_tip);
            mItemNewItemsTipText.startAnimation(enterAnimation);
        }
    }

}
