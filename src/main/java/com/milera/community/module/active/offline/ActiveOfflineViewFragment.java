/*
 * Hosts a paged list screen backed by ActiveOfflineViewProxy. The fragment supplies the proxy, an
 * adapter that maps reload requests onto loadFirstPage or loadNextPage, and a content view that
 * reloads from the first page when its view data changes. onReattach scrolls back to the top with
 * item animation paused for a moment and then reloads page zero. The adapter reference lives only
 * from createPageDataAdapter to onDestroyView, so a reattach with no view is ignored.
 */
package com.milera.community.module.active.offline;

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

public class ActiveOfflineViewFragment extends BasePageViewFragment<ActiveOfflineViewProxy> implements ActiveOfflineView, ReattachFragment {

    /**
     * Factory with an empty argument bundle; nothing in this class reads arguments back.
     */
    public static ActiveOfflineViewFragment newInstance() {
        Bundle args = new Bundle();
        ActiveOfflineViewFragment fragment = new ActiveOfflineViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The base class calls this for the proxy that loads pages, giving it this fragment as its
     * view.
     */
    @Override
    protected ActiveOfflineViewProxy newDefaultViewProxy() {
        return new ActiveOfflineViewProxy(this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // adapter
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        // Remembered so onReattach can reach the adapter's RecyclerView; reset in onDestroyView.
        DataAdapter dataAdapter = new DataAdapter(this, recyclerView);
        mDataAdapter = dataAdapter;
        return dataAdapter;
    }

    /**
     * Adapter over self-rendered rows that sends the base adapter's reload requests back into the
     * fragment's page loading.
     */
    private class DataAdapter extends DefaultSelfPageDataAdapter {

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            // Each adapter built on a RecyclerView adds one divider decoration to it.
            recyclerView.addItemDecoration(new FeedRecyclerViewItemDivider());
        }

        @Override
        public Fragment getHostFragment() {
            return ActiveOfflineViewFragment.this;
        }

        @Override
        protected void reloadPageData(int pageNumber) {
            // Page 0 restarts the list; any other number calls loadNextPage, which does not
            // receive pageNumber and chooses the following page itself.
            if (pageNumber == 0) {
                loadFirstPage();
            } else {
                loadNextPage();
            }
        }
    }

    /**
     * Non-null only while the view exists: set in createPageDataAdapter, reset to null in
     * onDestroyView.
     */
    private DataAdapter mDataAdapter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference after the base teardown keeps onReattach away from a RecyclerView
        // whose view has been destroyed.
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        // Local copy so the null check and the later calls use the same adapter.
        final DataAdapter dataAdapter = mDataAdapter;
        if (dataAdapter != null) {
            // Scrolling is skipped for an empty list, which goes straight to the reload.
            if (dataAdapter.getItemCount() > 0) {
                final RecyclerView recyclerView = dataAdapter.getRecyclerView();
                // The animator is taken off before the jump so the scroll and the updates after it
                // are not animated.
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // A LinearLayoutManager can pin row 0 to the top edge with offset 0; other
                // managers only bring row 0 into view.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // Item animation returns only after a UI-thread post followed by the next
                // animation frame, by which time the jump to the top has been laid out.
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
            // Page zero is reloaded in both cases, empty list or not.
            loadFirstPage();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // content view
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity,
                                                    @NonNull LayoutInflater layoutInflater,
                                                    @NonNull ViewGroup parent,
                                                    @NonNull DynamicViewData dynamicViewData) {
        // The cast relies on the view data coming from ActiveOfflineViewProxy, whose
        // onInitBackground creates this ViewData type; any other type throws ClassCastException.
        return new Content(activity, layoutInflater, parent, (ActiveOfflineViewProxy.ViewData) dynamicViewData);
    }

    /**
     * Content view inflated from the shared page layout, with onViewDataChanged as the hook for
     * new view data.
     */
    private class Content extends CompareViewDataPageContentViewHelper<ActiveOfflineViewProxy.ViewData> {

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup parent, ActiveOfflineViewProxy.ViewData dynamicViewData) {
            super(activity, layoutInflater, parent, R.layout.zcool_common_ext_page_view, dynamicViewData);
        }

        @Override
        protected void onViewDataChanged() {
            // Any change of view data restarts the list from the first page.
            loadFirstPage();
        }
    }
}
