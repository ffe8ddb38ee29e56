/*
 * Fragment half of the nearby-users list: it creates the proxy, the paging adapter and the content
 * helper, and ties GPS uploading to its own resume and pause. The proxy reports back through
 * NearView once a page loads, and the adapter and content helper both send reloads to
 * loadFirstPage or loadNextPage. On reattach it jumps the list to the top without animation and
 * reloads page zero.
 */
package com.milera.community.module.near;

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
import com.milera.community.manager.GpsUploadManager;
import com.milera.community.module.DefaultSelfPageDataAdapter;
import com.milera.inkstone.thread.Threads;

import timber.log.Timber;

public class NearViewFragment
        extends BasePageViewFragment<NearViewProxy>
        implements NearView, ReattachFragment {

    /**
     * Created with the view's RecyclerView and cleared in onDestroyView, so a null value means no
     * view exists and onReattach has nothing to scroll.
     */
    private DataAdapter mDataAdapter;

    /**
     * Arguments are an empty Bundle; the fragment reads no parameters.
     */
    public static NearViewFragment newInstance() {
        Bundle args = new Bundle();
        NearViewFragment fragment = new NearViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected NearViewProxy newDefaultViewProxy() {
        return new NearViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView rv) {
        mDataAdapter = new DataAdapter(this, rv);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the adapter and its RecyclerView along with the view, so the fragment does not
        // keep a destroyed view alive.
        mDataAdapter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with tryStart in onResume so uploading runs only while the fragment is resumed.
        GpsUploadManager.getInstance().tryStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        GpsUploadManager.getInstance().tryStart();
    }

    @Override
    public void tryStartGpsUploadEvent() {
        // A page may finish loading after onPause has already stopped uploading; this check stops
        // such a late callback from restarting it.
        if (isResumed()) {
            GpsUploadManager.getInstance().tryStart();
        }
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        // No view exists yet or any more, so there is neither a list to scroll nor a page to
        // reload.
        if (mDataAdapter == null) {
            return;
        }
        if (mDataAdapter.getItemCount() > 0) {
            final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
            // Removing the animator first lets the jump to the top and the reload happen without
            // item animations.
            recyclerView.setItemAnimator(null);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
            } else {
                recyclerView.scrollToPosition(0);
            }
            // The default animator comes back only after a UI-thread post and then the next
            // animation frame, so the scroll has been applied before animations are turned back
            // on.
            Threads.postUi(() -> {
                recyclerView.postOnAnimation(() -> {
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                });
            });
        }
        // Page zero is reloaded even when the list is empty.
        loadFirstPage();
    }

    private class DataAdapter extends DefaultSelfPageDataAdapter {
        public DataAdapter(Fragment hostFragment, RecyclerView recyclerView) {
            super(hostFragment, recyclerView);
        }

        @Override
        public Fragment getHostFragment() {
            // Returns the outer fragment, whatever fragment was passed to the constructor.
            return NearViewFragment.this;
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Only zero is treated specially; any other number loads the page after the last one
            // loaded, not the number passed in.
            if (pageNo == 0) {
                loadFirstPage();
            } else {
                loadNextPage();
            }
        }
    }

    private class Content extends BasePageViewFragment<NearViewProxy>.CompareViewDataPageContentViewHelper<NearViewProxy.ViewData> {
        public Content(Activity activity,
                       LayoutInflater inflater,
                       ViewGroup container,
                       NearViewProxy.ViewData viewData) {
            // Inflates the nearby layout with the proxy's ViewData.
            super(activity, inflater, container, R.layout.zcool_module_near_view, viewData);
        }

        @Override
        protected void onViewDataChanged() {
            // Any change the helper reports in the view data reloads from page zero.
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity,
                                                                 @NonNull LayoutInflater inflater,
                                                                 @NonNull ViewGroup container,
                                                                 @NonNull DynamicViewData viewData) {
        // The cast relies on the proxy creating its dynamic data as NearViewProxy.ViewData in
        // onInitBackground.
        return new Content(activity, inflater, container, (NearViewProxy.ViewData) viewData);
    }

    @Override
    public Activity getHostActivity() {
        // May be null when the fragment is detached; the proxy checks for this before it loads.
        return getActivity();
    }

}
