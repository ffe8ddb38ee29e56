/*
 * Deprecated fragment that shows the article top list in a RecyclerView under a title bar whose
 * back button finishes the activity. It creates a TopListArticleViewProxy to fetch pages and
 * builds its page content from the proxy's ViewData. Whenever that data changes, paging restarts
 * from the first page. The adapter uses each SelfViewHolderData's holderType as the view type and
 * lets SelfViewHolderData build the matching holder, falling back to the default adapter
 * otherwise. On reattach it jumps back to the top with item animations paused, then reloads page
 * 0.
 */
package com.milera.community.module.toplist.article;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

@Deprecated
public class TopListArticleViewFragment extends BasePageViewFragment<TopListArticleViewProxy> implements TopListArticleView, ReattachFragment {

    public static TopListArticleViewFragment newInstance() {
        // Arguments are always an empty Bundle, since the page takes no parameters.
        Bundle args = new Bundle();
        TopListArticleViewFragment fragment = new TopListArticleViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // savedInstanceState is replaced with null, so the base fragment never restores earlier
        // state.
        super.onCreate(null);
    }

    @Override
    protected TopListArticleViewProxy newDefaultViewProxy() {
        return new TopListArticleViewProxy(this);
    }

    /**
     * Inflates the article top-list layout and wires the title bar. It reloads the list whenever
     * the compared view data changes.
     */
    private class Content extends CompareViewDataPageContentViewHelper<TopListArticleViewProxy.ViewData> {

        private final TitleBar mTitleBar;

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup parent, TopListArticleViewProxy.ViewData data) {
            super(activity, layoutInflater, parent, R.layout.zcool_module_toplist_article_view, data);
            mTitleBar = new TitleBar(ViewUtil.findViewById(mRootView, R.id.title_bar));
            ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // VdsAgent.onClick sees the click first, then the hosting activity is asked to
                    // finish.
                    VdsAgent.onClick(this, v);
                    requestFinishActivity();
                }
            });
        }

        @Override
        protected void onViewDataChanged() {
            // Any change in view data restarts paging from the first page rather than keeping the
            // loaded pages.
            loadFirstPage();
        }

    }

    /**
     * Lets onReattach reach the RecyclerView. It is set in createPageDataAdapter and cleared in
     * onDestroyView, and onReattach does nothing while it is null.
     */
    private DataAdapter mDataAdapter;

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView list) {
        mDataAdapter = new DataAdapter(this, list);
        return mDataAdapter;
    }

    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView list) {
            super(fragment, list);
            // Turns off the no-more-data indicator for this list.
            setShowNoMoreData(false);
            mLayoutInflater = LayoutInflater.from(list.getContext());
        }

        @Override
        public int getGroupItemViewType(int position, int group, int item) {
            Object object = getGroupItem(group, item);
            // SelfViewHolderData items use their own holderType as the view type, such as the
            // -2046 and -2047 types the proxy assigns. Any other item keeps the default type.
            if (object instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) object).holderType;
            }
            return super.getGroupItemViewType(position, group, item);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RenderViewHolder holder = SelfViewHolderData.createViewHolder(viewType, TopListArticleViewFragment.this, this, mLayoutInflater, parent);
            // A null holder means SelfViewHolderData has no holder for this type, so the default
            // adapter creates one.
            if (holder != null) {
                return holder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int page) {
            // A retry on page 0 restarts from the first page. A retry on any other page goes
            // through loadNextPage instead of reloading that exact page number.
            if (page == 0) {
                loadFirstPage();
            } else {
                loadNextPage();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released with the view so a later onReattach skips all work until a new list exists.
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        if (mDataAdapter != null) {
            // Scrolling is needed only when items exist. The first page is reloaded in both cases.
            if (mDataAdapter.getItemCount() > 0) {
                final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // The animator is removed so the jump to the top does not animate. It is restored
                // only after a UI post followed by the next animation frame, so it comes back
                // after the scroll.
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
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
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, @NonNull DynamicViewData viewData) {
        // The cast relies on viewData being the TopListArticleViewProxy.ViewData that the proxy's
        // onInitBackground returns.
        return new Content(activity, layoutInflater, parent, (TopListArticleViewProxy.ViewData) viewData);
    }

}
