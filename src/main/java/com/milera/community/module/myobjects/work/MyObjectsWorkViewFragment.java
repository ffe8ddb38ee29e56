/*
 * Shows a paged RecyclerView list whose pages MyObjectsWorkViewProxy fetches, in a layout with a
 * session-required overlay, plus one locally added upload item. The base fragment gets the proxy
 * from newDefaultViewProxy and the adapter from createPageDataAdapter. Content, built from the
 * proxy's view data, inserts the upload item into its own adapter group, and on each view data
 * change re-syncs the overlay and reloads page 0. DataAdapter lets SelfViewHolderData items choose
 * their own view types and holders, and maps reload requests onto loadFirstPage or loadNextPage.
 */
package com.milera.community.module.myobjects.work;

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
import com.milera.community.widget.SessionRequiredOverlay;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import java.util.Arrays;

import timber.log.Timber;

public class MyObjectsWorkViewFragment extends BasePageViewFragment<MyObjectsWorkViewProxy> implements MyObjectsWorkView, ReattachFragment {

    /**
     * Attaches an empty Bundle, so getArguments() returns non-null.
     */
    public static MyObjectsWorkViewFragment newInstance() {
        Bundle args = new Bundle();
        MyObjectsWorkViewFragment f = new MyObjectsWorkViewFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Shared by onReattach and Content; set in createPageDataAdapter and cleared in onDestroyView.
     */
    private DataAdapter mDataAdapter;

    @Override
    protected MyObjectsWorkViewProxy newDefaultViewProxy() {
        return new MyObjectsWorkViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        // Content's constructor uses this field, so it has to be assigned before the page content
        // view is created.
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        // Drops the adapter with the view, so a reattach without a view neither scrolls nor loads.
        super.onDestroyView();
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        if (mDataAdapter != null) {
            if (mDataAdapter.getItemCount() > 0) {
                final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // scroll to top without animation, then restore the item animator
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // LinearLayoutManager gets an explicit offset of 0 so item 0 sits flush with the
                // top; other managers fall back to scrollToPosition(0).
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    linearLayoutManager.scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // The animator returns only after a UI post and the following animation frame, so
                // the jump and its layout pass run without item animations.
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
            // Runs even for an empty list, so an empty page is refreshed too.
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater layoutInflater, @NonNull ViewGroup container, @NonNull DynamicViewData viewData) {
        return new Content(activity, layoutInflater, container, (MyObjectsWorkViewProxy.ViewData) viewData);
    }

    private class Content extends CompareViewDataPageContentViewHelper<MyObjectsWorkViewProxy.ViewData> {

        /**
         * Field initializers run after the super constructor returns, so this lookup needs
         * mRootView to exist by then.
         */
        private final SessionRequiredOverlay mSessionRequiredOverlay = (SessionRequiredOverlay) ViewUtil.findViewById(mRootView, R.id.session_required_overlay);

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup container, MyObjectsWorkViewProxy.ViewData viewData) {
            super(activity, layoutInflater, container, R.layout.zcool_common_ext_page_session_required_view, viewData);

            // Runs during construction, so mDataAdapter must already be set here or this throws
            // NullPointerException.
            showLocalWorkUpload();
        }

        @Override
        protected void onViewDataChanged() {
            mSessionRequiredOverlay.sync();

            MyObjectsWorkViewFragment.this.loadFirstPage();
        }

        /**
         * Group id that holds the upload item, separate from the groups the paged data goes into.
         */
        private static final int GROUP_LOCAL_WORK_UPLOAD = 199;

        /**
         * Clearing the group before appending means repeated calls leave exactly one upload item
         * instead of stacking copies.
         */
        public void showLocalWorkUpload() {
            {
                // range[0] and range[1] are passed as positionStart and itemCount; null means
                // nothing was removed, so nothing is reported.
                int[] range = mDataAdapter.clearGroupItems(GROUP_LOCAL_WORK_UPLOAD);
                if (range != null) {
                    mDataAdapter.notifyItemRangeRemoved(range[0], range[1]);
                }
            }

            // Appends a single SelfViewHolderData whose data is a bare Object; a non-null range is
            // reported as inserted so the list shows it.
            int[] range = mDataAdapter.appendGroupItems(GROUP_LOCAL_WORK_UPLOAD, Arrays.asList(
                    new SelfViewHolderData(-2024, new Object())
            ));
            if (range != null) {
                mDataAdapter.notifyItemRangeInserted(range[0], range[1]);
            }
        }

    }

    /**
     * SelfViewHolderData items pick their own view type and holder; any other item is left to
     * DefaultPageDataAdapter.
     */
    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);

            // Built once from the RecyclerView's context and reused for every holder this adapter
            // creates, including the upload item's.
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        public int getGroupItemViewType(int globalPosition, int groupIndex, int itemIndex) {
            Object item = getGroupItem(groupIndex, itemIndex);
            if (item instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) item).holderType;
            }
            return super.getGroupItemViewType(globalPosition, groupIndex, itemIndex);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RenderViewHolder rvh;

            // A null result means the factory has no holder for this viewType, so the base adapter
            // builds one instead.
            rvh = SelfViewHolderData.createViewHolder(viewType, MyObjectsWorkViewFragment.this, this, mLayoutInflater, parent);
            if (rvh != null) {
                return rvh;
            }

            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int page) {
            // Only page 0 restarts; any other value, for example 2, just calls loadNextPage, so
            // the number itself is not used.
            if (page == 0) {
                MyObjectsWorkViewFragment.this.loadFirstPage();
            } else {
                MyObjectsWorkViewFragment.this.loadNextPage();
            }
        }

    }

}
