/*
 * Shows a paged RecyclerView list whose pages MyObjectsArticleViewProxy fetches, inside a layout
 * with a session-required overlay. The base fragment gets the proxy from newDefaultViewProxy and
 * the adapter from createPageDataAdapter. The proxy's view data becomes a Content, which re-syncs
 * the overlay and reloads page 0 whenever that data changes. DataAdapter lets SelfViewHolderData
 * items choose their own view types and holders, and turns reload requests into loadFirstPage or
 * loadNextPage.
 */
package com.milera.community.module.myobjects.article;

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

import timber.log.Timber;

public class MyObjectsArticleViewFragment extends BasePageViewFragment<MyObjectsArticleViewProxy> implements MyObjectsArticleView, ReattachFragment {

    /**
     * Attaches an empty Bundle, so getArguments() returns non-null.
     */
    public static MyObjectsArticleViewFragment newInstance() {
        Bundle args = new Bundle();
        MyObjectsArticleViewFragment f = new MyObjectsArticleViewFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Set in createPageDataAdapter and cleared in onDestroyView; while it is null, onReattach does
     * nothing.
     */
    private DataAdapter mDataAdapter;

    @Override
    protected MyObjectsArticleViewProxy newDefaultViewProxy() {
        return new MyObjectsArticleViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        // Drops the adapter together with the view, so a reattach with no view neither scrolls nor
        // loads.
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
                // LinearLayoutManager gets an explicit offset of 0 so item 0 lines up with the top
                // edge; other managers fall back to scrollToPosition(0).
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    linearLayoutManager.scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // The animator comes back only after a UI post and then the next animation frame,
                // so the jump and its layout pass run with no item animator.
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
            // Runs even when the list was empty, so an empty page is refreshed too.
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater layoutInflater, @NonNull ViewGroup container, @NonNull DynamicViewData viewData) {
        return new Content(activity, layoutInflater, container, (MyObjectsArticleViewProxy.ViewData) viewData);
    }

    private class Content extends CompareViewDataPageContentViewHelper<MyObjectsArticleViewProxy.ViewData> {

        /**
         * Field initializers run after the super constructor returns, so this lookup needs
         * mRootView to be set by then.
         */
        private final SessionRequiredOverlay mSessionRequiredOverlay = (SessionRequiredOverlay) ViewUtil.findViewById(mRootView, R.id.session_required_overlay);

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup container, MyObjectsArticleViewProxy.ViewData viewData) {
            super(activity, layoutInflater, container, R.layout.zcool_common_ext_page_session_required_view, viewData);
        }

        @Override
        protected void onViewDataChanged() {
            mSessionRequiredOverlay.sync();

            MyObjectsArticleViewFragment.this.loadFirstPage();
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

            // A null from the factory means it has no holder for this viewType, so the base
            // adapter creates one instead.
            rvh = SelfViewHolderData.createViewHolder(viewType, MyObjectsArticleViewFragment.this, this, mLayoutInflater, parent);
            if (rvh != null) {
                return rvh;
            }

            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int page) {
            // Only page 0 restarts; any other number, for example 3, just calls loadNextPage, so
            // its exact value is not used.
            if (page == 0) {
                MyObjectsArticleViewFragment.this.loadFirstPage();
            } else {
                MyObjectsArticleViewFragment.this.loadNextPage();
            }
        }

    }

}
