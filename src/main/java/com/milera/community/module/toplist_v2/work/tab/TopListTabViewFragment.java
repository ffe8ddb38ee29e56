/*
 * Shows one tab of a paged ranked list for a single category id. newInstance stores the id in the
 * arguments, onCreate reads it back, and TopListTabViewProxy reads it through getTargetId to
 * choose the request. DataAdapter turns each SelfViewHolderData item's holderType into a view type
 * and builds holders from it. Page loads start in three places: when the adapter asks for a page,
 * when Content reports changed view data, and when the tab is reattached, which also jumps back to
 * the top.
 */
package com.milera.community.module.toplist_v2.work.tab;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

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
import com.milera.community.data.api.entity.trusted.TrustedTopCategory;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;

import timber.log.Timber;

/**
 * 作品-作品排行榜-作品tab
 */
public class TopListTabViewFragment extends BasePageViewFragment<TopListTabViewProxy>
    implements TopListTabView, ReattachFragment {

    /**
     * Only the category id goes into the arguments, so a fragment the system recreates gets the
     * same id back in onCreate.
     */
    public static TopListTabViewFragment newInstance(TrustedTopCategory topCategory) {
        Bundle args = new Bundle();
        args.putInt("extra.targetId", topCategory.id);
        TopListTabViewFragment fragment = new TopListTabViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays 0 when there are no arguments, and the proxy treats any id of 0 or below as the
     * all-categories list.
     */
    private int mTargetId;
    /**
     * Set in createPageDataAdapter and cleared in onDestroyView, so null here means there is no
     * view to scroll or refresh.
     */
    private DataAdapter mDataAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            mTargetId = args.getInt("extra.targetId");
        }
    }

    @Override
    public int getTargetId() {
        return mTargetId;
    }

    @Override
    protected TopListTabViewProxy newDefaultViewProxy() {
        return new TopListTabViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the adapter, which holds the destroyed RecyclerView, and makes a later onReattach
        // return early instead of touching a dead view.
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        if(mDataAdapter == null) {
            return;
        }
        // The scroll is skipped for an empty list, but the first page is still reloaded below.
        if(mDataAdapter.getItemCount() > 0) {
            final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
            // The animator is removed first so the jump to the top and the reload that follows are
            // not animated item by item.
            recyclerView.setItemAnimator(null);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // scrollToPositionWithOffset(0, 0) pins item 0's top edge to the top of the list,
            // while scrollToPosition only brings item 0 into view.
            if(layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
            } else {
                recyclerView.scrollToPosition(0);
            }
            // The default animator is restored one UI-thread post and then one animation frame
            // later, so the jump is laid out before animations resume.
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
        loadFirstPage();
    }

    private class DataAdapter extends DefaultPageDataAdapter {
        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            // Turns off the base adapter's no-more-data setting for this list.
            setShowNoMoreData(false);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        public int getGroupItemViewType(int globalItemPosition, int groupIndex, int itemIndexInGroup) {
            Object item = getGroupItem(groupIndex, itemIndexInGroup);
            if(item instanceof SelfViewHolderData) {
                return ((SelfViewHolderData)item).holderType;
            }
            return super.getGroupItemViewType(globalItemPosition, groupIndex, itemIndexInGroup);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The factory returns null for view types it cannot build, so those fall through to
            // the base adapter.
            RenderViewHolder holder = SelfViewHolderData.createViewHolder(viewType, TopListTabViewFragment.this, this, mLayoutInflater, parent);
            if(holder != null) {
                return holder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int pageNo) {
            if(pageNo == 0) {
                TopListTabViewFragment.this.loadFirstPage();
            } else {
                TopListTabViewFragment.this.loadNextPage();
            }
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, @NonNull DynamicViewData viewData) {
        // The cast expects the proxy's ViewData, which is the type
        // TopListTabViewProxy.onInitBackground creates.
        return new Content(activity, layoutInflater, parent, (TopListTabViewProxy.ViewData) viewData);
    }

    private class Content extends BasePageViewFragment<TopListTabViewProxy>
            .CompareViewDataPageContentViewHelper<TopListTabViewProxy.ViewData> {
        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup parent, TopListTabViewProxy.ViewData viewData) {
            super(activity, layoutInflater, parent, R.layout.zcool_common_ext_page_view, viewData);
        }

        @Override
        protected void onViewDataChanged() {
            TopListTabViewFragment.this.loadFirstPage();
        }
    }
}
