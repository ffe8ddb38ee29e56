/*
 * Shows the special activity list as a paged RecyclerView backed by an ActiveSpecialViewProxy that
 * the fragment creates for itself. Loading starts in two ways: Content reloads page zero when its
 * view data changes, and DataAdapter routes reload requests to loadFirstPage or loadNextPage.
 * mDataAdapter lives from createPageDataAdapter until onDestroyView. onReattach relies on it to
 * scroll back to the top and fetch page zero again.
 */
package com.milera.community.module.active.special;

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
import com.milera.community.module.DefaultSelfPageDataAdapter;
import com.milera.community.widget.FeedRecyclerViewItemDivider;
import com.milera.inkstone.thread.Threads;

import timber.log.Timber;

public class ActiveSpecialViewFragment extends BasePageViewFragment<ActiveSpecialViewProxy> implements ActiveSpecialView, ReattachFragment {

    /**
     * The Bundle is empty but attached, so getArguments() on a fragment built here returns a
     * Bundle rather than null.
     */
    public static ActiveSpecialViewFragment newInstance() {
        Bundle bundle = new Bundle();
        ActiveSpecialViewFragment fragment = new ActiveSpecialViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Inflates the shared common page layout; any change to its view data restarts loading from
     * page zero.
     */
    private class Content extends CompareViewDataPageContentViewHelper<ActiveSpecialViewProxy.ViewData> {
        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, ActiveSpecialViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_common_ext_page_view, viewData);
        }

        @Override
        protected void onViewDataChanged() {
            ActiveSpecialViewFragment.this.loadFirstPage();
        }
    }

    private class DataAdapter extends DefaultSelfPageDataAdapter {
        public DataAdapter(Fragment hostFragment, RecyclerView recyclerView) {
            super(hostFragment, recyclerView);
            recyclerView.addItemDecoration(new FeedRecyclerViewItemDivider());
        }

        @Override
        public Fragment getHostFragment() {
            return ActiveSpecialViewFragment.this;
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Only page zero is reloaded by number; any other value, say 2, calls loadNextPage,
            // which takes no page number.
            if (pageNo == 0) {
                ActiveSpecialViewFragment.this.loadFirstPage();
            } else {
                ActiveSpecialViewFragment.this.loadNextPage();
            }
        }
    }

    /**
     * Null before createPageDataAdapter runs and after onDestroyView, which turns onReattach into
     * a no-op.
     */
    private DataAdapter mDataAdapter;

    @Override
    protected ActiveSpecialViewProxy newDefaultViewProxy() {
        return new ActiveSpecialViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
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
        final DataAdapter dataAdapter = mDataAdapter;
        if (dataAdapter != null) {
            // An empty list needs no scrolling, so only the reload at the end runs.
            if (dataAdapter.getItemCount() > 0) {
                final RecyclerView recyclerView = dataAdapter.getRecyclerView();
                // The item animator is removed so the jump to the top is not animated. It is
                // restored only after a UI post plus a following animation frame, once the scroll
                // has been applied.
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // scrollToPositionWithOffset(0, 0) puts item 0's top at the list's top edge, while
                // scrollToPosition only makes item 0 visible.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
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
            // Runs whenever the adapter exists, including when the list was empty.
            loadFirstPage();
        }
    }

    /**
     * The cast throws ClassCastException unless the view data is the proxy's ViewData.
     */
    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull DynamicViewData viewData) {
        return new Content(activity, inflater, container, (ActiveSpecialViewProxy.ViewData) viewData);
    }
}
