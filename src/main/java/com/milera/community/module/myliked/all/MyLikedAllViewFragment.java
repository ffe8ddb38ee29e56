/*
 * Shows all liked items as a paged RecyclerView under a session-required overlay. Each view-data
 * change resyncs the overlay and reloads from page one. The adapter builds rows from
 * SelfViewHolderData, taking each item's own holder type and falling back to the default page
 * adapter otherwise. As a ReattachFragment it answers a tab reselect in the parent pager by
 * jumping to the top and reloading the first page.
 */
package com.milera.community.module.myliked.all;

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

public class MyLikedAllViewFragment extends BasePageViewFragment<MyLikedAllViewProxy> implements MyLikedAllView, ReattachFragment {

    public static MyLikedAllViewFragment newInstance() {
        Bundle args = new Bundle();
        MyLikedAllViewFragment fragment = new MyLikedAllViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MyLikedAllViewProxy newDefaultViewProxy() {
        return new MyLikedAllViewProxy(this);
    }

    /**
     * Set when the base creates the page adapter and cleared in onDestroyView, so onReattach does
     * nothing while no view exists.
     */
    private DataAdapter mDataAdapter;

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView container) {
        mDataAdapter = new DataAdapter(this, container);
        return mDataAdapter;
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull DynamicViewData viewData) {
        return new Content(activity, inflater, container, (MyLikedAllViewProxy.ViewData) viewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        if (mDataAdapter != null) {
            int itemCount = mDataAdapter.getItemCount();
            if (itemCount > 0) {
                final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // The item animator is removed while jumping to the top so the jump and reload do
                // not animate rows; it is restored afterwards.
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                // LinearLayoutManager can pin position 0 at offset 0 so the first row sits flush
                // with the top; other layout managers fall back to a plain scroll.
                if (lm instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // Restoring the animator is deferred twice, through Threads.postUi and then to the
                // RecyclerView's next animation frame, so it returns only after the jump has been
                // processed.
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

            // The first page is reloaded even when the list is empty, so a reselect also retries
            // an empty or failed list.
            loadFirstPage();
        }
    }

    /**
     * Inflates the shared session-required page layout and finds its overlay once.
     */
    private class Content extends CompareViewDataPageContentViewHelper<MyLikedAllViewProxy.ViewData> {

        private final SessionRequiredOverlay mSessionRequiredOverlay;

        public Content(Activity activity, LayoutInflater inflater,
                       ViewGroup container, MyLikedAllViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_common_ext_page_session_required_view, viewData);

            mSessionRequiredOverlay = ViewUtil.findViewById(
                    mRootView,
                    R.id.session_required_overlay
            );
        }

        @Override
        protected void onViewDataChanged() {
            mSessionRequiredOverlay.sync();
            MyLikedAllViewFragment.this.loadFirstPage();
        }
    }

    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView container) {
            super(fragment, container);
            mLayoutInflater = LayoutInflater.from(container.getContext());
        }

        /**
         * Items carrying SelfViewHolderData report their own holder type, such as -2040 for the
         * header row the proxy inserts; all other items keep the base view type.
         */
        @Override
        public int getGroupItemViewType(int section, int groupPosition, int position) {
            Object item = getGroupItem(groupPosition, position);
            if (item instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) item).holderType;
            }
            return super.getGroupItemViewType(section, groupPosition, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // SelfViewHolderData builds holders for its view types; on a null result the base
            // adapter creates the holder instead.
            RenderViewHolder holder = SelfViewHolderData.createViewHolder(
                    viewType,
                    MyLikedAllViewFragment.this,
                    this,
                    mLayoutInflater,
                    parent
            );

            if (holder != null) {
                return holder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Page 0 restarts the list; any other number continues with the next page rather than
            // that exact page, so a retry of page 3 calls loadNextPage.
            if (pageNo == 0) {
                MyLikedAllViewFragment.this.loadFirstPage();
            } else {
                MyLikedAllViewFragment.this.loadNextPage();
            }
        }
    }
}
