/*
 * Shows the liked-works list as a paged RecyclerView filled with SelfViewHolderData rows from
 * MyLikedWorkViewProxy. DataAdapter reads each row's view type from the item and builds the holder
 * for it. It maps reload requests onto first-page or next-page loads. Content shows a
 * session-required overlay and reloads page one on each view data change. onReattach returns the
 * list to the top with animations paused and loads the first page again.
 */
package com.milera.community.module.myliked.work;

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

public class MyLikedWorkViewFragment extends BasePageViewFragment<MyLikedWorkViewProxy> implements
        MyLikedWorkView,
        ReattachFragment {

    /**
     * The argument Bundle is empty; nothing here reads it back.
     */
    public static MyLikedWorkViewFragment newInstance() {
        Bundle args = new Bundle();
        MyLikedWorkViewFragment fragment = new MyLikedWorkViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MyLikedWorkViewProxy newDefaultViewProxy() {
        // The proxy keeps this fragment as its view and checks getView() before requesting or
        // delivering a page.
        return new MyLikedWorkViewProxy(this);
    }

    /**
     * Gives SelfViewHolderData rows their own holder types and forwards reloads to the fragment.
     */
    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            // Built once from the RecyclerView's context and shared by all holders this adapter
            // creates.
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        public int getGroupItemViewType(int position, int groupIndex, int itemIndex) {
            Object item = getGroupItem(groupIndex, itemIndex);
            if (item instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) item).holderType;
            }
            return super.getGroupItemViewType(position, groupIndex, itemIndex);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RenderViewHolder viewHolder = SelfViewHolderData.createViewHolder(viewType,
                    MyLikedWorkViewFragment.this,
                    this,
                    mLayoutInflater,
                    parent);
            if (viewHolder != null) {
                return viewHolder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int page) {
            if (page == 0) {
                MyLikedWorkViewFragment.this.loadFirstPage();
            } else {
                MyLikedWorkViewFragment.this.loadNextPage();
            }
        }
    }

    /**
     * Assigned in createPageDataAdapter and set to null in onDestroyView, so onReattach is a no-op
     * without a view.
     */
    private DataAdapter mDataAdapter;

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the adapter and its RecyclerView after the view is destroyed.
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        final DataAdapter dataAdapter = mDataAdapter;
        if (dataAdapter != null) {
            // With no items the scroll and animator handling are skipped, but the first-page load
            // still happens.
            if (dataAdapter.getItemCount() > 0) {
                final RecyclerView recyclerView = dataAdapter.getRecyclerView();
                // Animations are switched off before jumping to the top.
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // A linear layout puts item 0 exactly at the top edge; other layout managers
                    // just use scrollToPosition(0).
                    linearLayoutManager.scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // The fresh DefaultItemAnimator waits for a UI-thread post and then an
                // animation-frame post, landing on a later frame than the scroll.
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
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull final LayoutInflater inflater, @NonNull ViewGroup parent, @NonNull DynamicViewData viewData) {
        return new Content(activity,
                inflater,
                parent,
                (MyLikedWorkViewProxy.ViewData) viewData);
    }

    /**
     * Inflates the session-required page layout and holds its overlay.
     */
    private class Content extends CompareViewDataPageContentViewHelper<MyLikedWorkViewProxy.ViewData> {
        private final SessionRequiredOverlay mSessionRequiredOverlay;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup parent, MyLikedWorkViewProxy.ViewData viewProxyData) {
            super(activity,
                    inflater,
                    parent,
                    R.layout.zcool_common_ext_page_session_required_view,
                    viewProxyData);
            mSessionRequiredOverlay = ViewUtil.findViewById(mRootView,
                    R.id.session_required_overlay);
        }

        @Override
        protected void onViewDataChanged() {
            mSessionRequiredOverlay.sync();

            MyLikedWorkViewFragment.this.loadFirstPage();
        }
    }

}
