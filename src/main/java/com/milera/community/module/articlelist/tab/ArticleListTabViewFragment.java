/*
 * Shows one article-list tab as a paged RecyclerView whose category id travels in the fragment
 * arguments. ArticleListTabViewProxy reads that id through getTargetId to pick its request, and
 * the results are shown by a private adapter that builds self-rendering holders. The first page
 * loads when the content's view data changes, when the adapter asks again for page 0, and on
 * reattach. Reattach also jumps the list back to the top. The adapter reference exists only from
 * createPageDataAdapter until onDestroyView.
 */
package com.milera.community.module.articlelist.tab;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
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
import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;

import timber.log.Timber;

public class ArticleListTabViewFragment extends BasePageViewFragment<ArticleListTabViewProxy> implements ArticleListTabView, ReattachFragment {

    /**
     * Holds the category id read in onCreate. If no arguments were set it stays 0, which the proxy
     * treats as the unfiltered list.
     */
    private int mTargetId;

    /**
     * Stores only the category id, under "extra.targetId", which onCreate reads back. A fragment
     * built without this factory therefore lists all articles.
     */
    public static ArticleListTabViewFragment newInstance(TrustedObjectCategory category){
        Bundle args = new Bundle();
        args.putInt("extra.targetId", category.id);
        ArticleListTabViewFragment fragment = new ArticleListTabViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            mTargetId = args.getInt("extra.targetId");
        }
    }

    @Override
    @MainThread
    public int getTargetId() {
        return mTargetId;
    }

    @Override
    protected ArticleListTabViewProxy newDefaultViewProxy() {
        return new ArticleListTabViewProxy(this);
    }

    /**
     * Kept so that onReattach can reach the list. It is null before createPageDataAdapter and
     * after onDestroyView.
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
        // Cleared along with the view, so a reattach that comes after the view is gone does
        // nothing.
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        if(mDataAdapter != null){
            if(mDataAdapter.getItemCount() > 0){
                final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // The item animator is removed so the jump to the top is not animated. It is put
                // back afterwards.
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // scrollToPositionWithOffset(0, 0) lines up the top edge of item 0 with the top of
                // the list. Other layout managers only get scrollToPosition(0), which makes item 0
                // visible.
                if(layoutManager instanceof LinearLayoutManager){
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // Restoring the animator is deferred twice: first posted through Threads.postUi,
                // then to the RecyclerView's next animation frame. This places it after the scroll
                // has been applied.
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
            // This runs even when the list is empty, so an empty tab that is reattached still
            // retries its first page.
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup contentParentView, @NonNull DynamicViewData viewData) {
        // The cast requires the view data to be ArticleListTabViewProxy.ViewData, which is the
        // type the proxy's onInitBackground returns.
        return new Content(activity, inflater, contentParentView, (ArticleListTabViewProxy.ViewData) viewData);
    }

    /**
     * Reloads the first page each time the base helper reports that the view data has changed.
     */
    private class Content extends CompareViewDataPageContentViewHelper<ArticleListTabViewProxy.ViewData> {

        @MainThread
        public Content(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup contentParentView, @NonNull ArticleListTabViewProxy.ViewData viewData) {
            super(activity, inflater, contentParentView, R.layout.zcool_common_ext_page_view, viewData);
        }

        @MainThread
        @Override
        protected void onViewDataChanged() {
            ArticleListTabViewFragment.this.loadFirstPage();
        }

    }

    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        /**
         * Rows holding SelfViewHolderData use their own holderType as the view type, so
         * onCreateViewHolder can pass that type back to SelfViewHolderData.createViewHolder. All
         * other rows keep the base adapter's type.
         */
        @Override
        public int getGroupItemViewType(int direction, int groupPosition, int dataPosition) {
            Object dataObj = getGroupItem(groupPosition, dataPosition);
            if (dataObj instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) dataObj).holderType;
            }
            return super.getGroupItemViewType(direction, groupPosition, dataPosition);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RenderViewHolder result = SelfViewHolderData.createViewHolder(viewType,
                    ArticleListTabViewFragment.this,
                    this,
                    mLayoutInflater,
                    parent);
            // A null result means SelfViewHolderData has no holder for this type, so the base
            // adapter creates one.
            if (result != null) {
                return result;
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int targetPage) {
            if(targetPage == 0){
                ArticleListTabViewFragment.this.loadFirstPage();
            } else {
                ArticleListTabViewFragment.this.loadNextPage();
            }
        }

    }

}
