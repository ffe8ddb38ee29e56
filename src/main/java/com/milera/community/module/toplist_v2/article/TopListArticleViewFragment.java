/*
 * Shows the article top list as a paged RecyclerView inside the top-list pager. The proxy loads
 * the pages. The adapter takes its view types and holders from SelfViewHolderData and routes
 * reload requests to loadFirstPage or loadNextPage. A view data change reloads the first page, and
 * onReattach scrolls to the top without animation before reloading. The adapter reference is held
 * only while the view exists.
 */
package com.milera.community.module.toplist_v2.article;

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
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;

import timber.log.Timber;

public class TopListArticleViewFragment extends BasePageViewFragment<TopListArticleViewProxy> implements TopListArticleView, ReattachFragment {
    
    public static TopListArticleViewFragment newInstance() {
        Bundle args = new Bundle();
        TopListArticleViewFragment fragment = new TopListArticleViewFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the superclass sees no saved state
        // after recreation.
        super.onCreate(null);
    }
    
    @Override
    protected TopListArticleViewProxy newDefaultViewProxy() {
        return new TopListArticleViewProxy(this);
    }
    
    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        // Kept in a field so that onReattach can reach the RecyclerView; it is rebuilt with each
        // view and cleared in onDestroyView.
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }
    
    @Override
    protected PageFragment.PageContentView createPageContentView(
        @NonNull Activity activity,
        @NonNull LayoutInflater inflater,
        @NonNull ViewGroup container,
        @NonNull DynamicViewData viewData) {
        return new Content(activity, inflater, container, (TopListArticleViewProxy.ViewData) viewData);
    }
    
    private class Content extends CompareViewDataPageContentViewHelper<TopListArticleViewProxy.ViewData> {
        
        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, TopListArticleViewProxy.ViewData initData) {
            super(activity, inflater, container, R.layout.zcool_module_toplist_v2_article_view, initData);
        }
        
        @Override
        protected void onViewDataChanged() {
            // Any change in the session-based view data restarts paging from the first page.
            TopListArticleViewFragment.this.loadFirstPage();
        }
    }
    
    private DataAdapter mDataAdapter;
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that an onReattach call after the view is gone does nothing.
        mDataAdapter = null;
    }
    
    private class DataAdapter extends DefaultPageDataAdapter {
        
        private final LayoutInflater mLayoutInflater;
        
        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            setShowNoMoreData(false);
            // This inflater, taken from the list's context, is handed to each SelfViewHolderData
            // holder created below.
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }
        
        @Override
        public int getGroupItemViewType(int section, int groupIndex, int positionOfGroup) {
            Object data = getGroupItem(groupIndex, positionOfGroup);
            if (data instanceof SelfViewHolderData) {
                // Items built by the proxy carry their own holder type, which becomes the view
                // type; any other item falls back to the default types.
                return ((SelfViewHolderData)data).holderType;
            }
            return super.getGroupItemViewType(section, groupIndex, positionOfGroup);
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RenderViewHolder renderViewHolder = SelfViewHolderData.createViewHolder(viewType, TopListArticleViewFragment.this, this, mLayoutInflater, parent);
            // SelfViewHolderData creates holders for its own types; a null result hands the view
            // type back to the default adapter.
            if (renderViewHolder != null) {
                return renderViewHolder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }
        
        @Override
        protected void reloadPageData(final int pageNo) {
            // Page 0 restarts the list; any other number continues through loadNextPage, which is
            // not given pageNo.
            if (pageNo == 0) {
                TopListArticleViewFragment.this.loadFirstPage();
            } else {
                TopListArticleViewFragment.this.loadNextPage();
            }
        }
    }
    
    @Override
    public void onReattach() {
        Timber.v("onReattach");
        if (mDataAdapter != null) {
            // Scrolling is skipped for an empty list, but the first page is still reloaded below.
            if (mDataAdapter.getItemCount() > 0) {
                
                // scroll back to top without animation, then restore the item animator
                final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // With no animator, the jump to the top and the reload that follows show no item
                // animations.
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Linear layouts put item 0 at an exact offset of 0; other layout managers only
                // scroll it into view.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager)layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // Posting, then waiting for the next animation frame, restores a
                // DefaultItemAnimator only after the scroll has been laid out.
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
    
            // The reload runs whenever the adapter exists, even when the list was empty.
            loadFirstPage();
        }
    }
}
