/*
 * Shows a paged list of event items, with dividers, in one of the active screen's tabs. The base
 * page fragment asks this class for a DataAdapter and a Content. DataAdapter drives loading
 * through loadFirstPage and loadNextPage, and Content reloads the first page when its view data
 * changes. A reattach request scrolls a non-empty list back to the top without item animations,
 * then reloads the first page.
 */
package com.milera.community.module.active.event;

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
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultSelfPageDataAdapter;
import com.milera.community.widget.FeedRecyclerViewItemDivider;
import com.milera.inkstone.thread.Threads;

import timber.log.Timber;

public class ActiveEventViewFragment extends BasePageViewFragment<ActiveEventViewProxy> implements ActiveEventView, ReattachFragment {

    public static ActiveEventViewFragment newInstance() {
        Bundle args = new Bundle();
        ActiveEventViewFragment fragment = new ActiveEventViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ActiveEventViewProxy newDefaultViewProxy() {
        return new ActiveEventViewProxy(this);
    }

    /**
     * Set when the base class builds the list adapter and cleared in onDestroyView; null means
     * there is no list to act on.
     */
    @Nullable
    private DataAdapter mDataAdapter;

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        // Kept in a field so onReattach can reach the RecyclerView.
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        DataAdapter dataAdapter = mDataAdapter;
        if (dataAdapter != null) {
            // The scroll is skipped for an empty list, but the first page is still reloaded below.
            if (dataAdapter.getItemCount() > 0) {
                final RecyclerView recyclerView = dataAdapter.getRecyclerView();
                // Removing the animator keeps the jump to the top and the following reload from
                // animating item changes.
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager rlm = recyclerView.getLayoutManager();
                // With a LinearLayoutManager item 0 is aligned flush with the top; other managers
                // only bring item 0 into view.
                if (rlm instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) rlm).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // The animator returns only after one UI-queue turn and then the next animation
                // frame, so the scroll and its layout happen without it.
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
            // Restarts paging from the first page whether or not the list had items.
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup rootParent, @NonNull DynamicViewData dynamicViewData) {
        return new Content(activity, inflater, rootParent, (ActiveEventViewProxy.ViewData) dynamicViewData);
    }

    private class Content extends CompareViewDataPageContentViewHelper<ActiveEventViewProxy.ViewData> {

        public Content(Activity activity, LayoutInflater inflater, @NonNull ViewGroup rootParent, ActiveEventViewProxy.ViewData viewData) {
            super(activity, inflater, rootParent, R.layout.zcool_common_ext_page_view, viewData);
        }

        @Override
        protected void onViewDataChanged() {
            // Any view data change restarts paging from the first page.
            loadFirstPage();
        }

    }

    private class DataAdapter extends DefaultSelfPageDataAdapter {

        public DataAdapter(Fragment hostFragment, RecyclerView recyclerView) {
            super(hostFragment, recyclerView);
            // Adds the divider once, when the adapter is made for this RecyclerView.
            recyclerView.addItemDecoration(new FeedRecyclerViewItemDivider());
        }

        @Override
        public Fragment getHostFragment() {
            return ActiveEventViewFragment.this;
        }

        @Override
        protected void reloadPageData(int retryCount) {
            // A retryCount of 0 retries the first page; any other value loads the next page.
            if (retryCount == 0) {
                loadFirstPage();
            } else {
                loadNextPage();
            }
        }
    }

}
