/*
 * Base class for the search result tabs shown in the search screen's pager. Each tab finds its
 * host through getParentFragment and reads the search word from it. Its Content observes the
 * host's SearchOverlayHelper: the overlay shows while the word is empty and hides once a word is
 * set. Content also hides the keyboard when the list is dragged, and must be closed to remove its
 * observer. Reselecting a tab calls onReattach, which jumps to the top and reloads the first page,
 * and any view-data change clears the list before reloading.
 */
package com.milera.community.module.search.tab;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CheckResult;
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
import com.milera.community.module.search.SearchTabHost;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import timber.log.Timber;

public abstract class SearchTabViewFragment<T extends SearchTabViewProxy> extends BasePageViewFragment<T> implements SearchTabView, ReattachFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Kept in a field so that onReattach and Content.onViewDataChanged can reach the adapter.
     */
    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    private DataAdapter mDataAdapter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the adapter cleared, onReattach does nothing until a new view creates another one.
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        if (mDataAdapter != null) {
            // The scroll and animator steps run only when there are rows; the first page reloads
            // either way.
            if (mDataAdapter.getItemCount() > 0) {
                RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // Removing the animator makes the jump to the top instant instead of animating the
                // changed items.
                recyclerView.setItemAnimator(null);

                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                // Linear layouts place the first row flush with the top; other managers only bring
                // it into view.
                if (lm instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }

                // The animator comes back only after a UI post and then the next animation frame,
                // so the jump is laid out before animations resume.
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

    /**
     * Relies on the page content view being a Content, as createPageContentView builds; does
     * nothing before that view exists.
     */
    @Override
    public void showOverlayView() {
        if (mPageContentView != null) {
            ((Content) mPageContentView).showOverlayView();
        }
    }

    @Override
    public void hideOverlayView() {
        if (mPageContentView != null) {
            ((Content) mPageContentView).hideOverlayView();
        }
    }

    /**
     * Null when this fragment is not a child of a SearchTabHost, so callers must check the result.
     */
    @CheckResult
    @Override
    public SearchTabHost getSearchTabHost() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof SearchTabHost) {
            return ((SearchTabHost) fragment);
        }
        return null;
    }

    /**
     * Returns the host's untrimmed input text, or null when there is no host.
     */
    @Override
    public String getSearchWord() {
        SearchTabHost host = getSearchTabHost();
        if (host != null) {
            return host.getSearchWord();
        }
        return null;
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(
        @NonNull Activity activity,
        @NonNull LayoutInflater layoutInflater,
        @NonNull ViewGroup viewGroup,
        @NonNull DynamicViewData viewData) {

        return new Content(activity, layoutInflater, viewGroup, (SearchTabViewProxy.ViewData) viewData);
    }

    /**
     * One per page view; from construction until close it is registered as an observer on the
     * host's overlay helper.
     */
    public class Content extends CompareViewDataPageContentViewHelper<SearchTabViewProxy.ViewData> {

        protected final ViewGroup mOverlayView;

        /**
         * Example: a word arrives and is then cleared before the posted hide runs; hideOverlayView
         * sets this true, showOverlayView sets it false and shows the overlay, and the posted
         * runnable sees false and leaves the overlay visible.
         */
        private boolean mOverlayHidePending;

        /**
         * A null or empty keyword shows the overlay and anything else hides it; the argument is
         * cast to String, so the helper must pass strings.
         */
        protected final Observer mSearchWordUpdateObserver = new Observer() {
            @Override
            public void update(Observable observable, Object arg) {
                String keyword = (String) arg;
                if (TextUtils.isEmpty(keyword)) {
                    showOverlayView();
                } else {
                    hideOverlayView();
                }
            }
        };

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup viewGroup, SearchTabViewProxy.ViewData viewData) {
            this(activity, layoutInflater, viewGroup, R.layout.zcool_module_search_tab_view, viewData);
        }

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup viewGroup, int layoutId, SearchTabViewProxy.ViewData viewData) {
            super(activity, layoutInflater, viewGroup, layoutId, viewData);

            mOverlayView = (ViewGroup) ViewUtil.findViewById(mRootView, R.id.overlay_view);

            // Applies the current word once by hand so the overlay is in the right state before
            // any notification arrives; the Observable argument is unused, hence null.
            mSearchWordUpdateObserver.update(null, getSearchWord());

            SearchTabHost tabHost = getSearchTabHost();
            if (tabHost != null) {
                // Must be matched by deleteObserver in close, because the host's onDestroyView
                // reports any observer left behind.
                tabHost.getSearchOverlayHelper().addObserver(mSearchWordUpdateObserver);
            } else {
                new IllegalStateException("search tab host not found").printStackTrace();
            }

            // 隐藏软键盘
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Only the start of a drag hides the keyboard; the settling and idle states do
                    // not.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        SearchTabHost tabHost = getSearchTabHost();
                        if (tabHost != null) {
                            tabHost.hideSearchInputSoftKeyboard();
                        }
                    }
                }
            });
        }

        @Override
        public void close() throws IOException {
            super.close();

            // Removes the observer added in the constructor so that the helper no longer calls
            // into this closed view.
            SearchTabHost tabHost = getSearchTabHost();
            if (tabHost != null) {
                tabHost.getSearchOverlayHelper().deleteObserver(mSearchWordUpdateObserver);
            } else {
                new IllegalStateException("search tab host not found").printStackTrace();
            }
        }

        @Override
        protected void onViewDataChanged() {
            // Old rows are cleared and the list is notified before the first page reloads, so
            // results for the previous data do not stay on screen in the meantime.
            mDataAdapter.clearAll();
            mDataAdapter.notifyDataSetChanged();
            loadFirstPage();
        }

        public void showOverlayView() {
            // Takes effect at once, while hiding is posted and happens on a later UI pass; a hide
            // still waiting for its pass is cancelled.
            mOverlayHidePending = false;
            mOverlayView.setVisibility(View.VISIBLE);
        }

        public void hideOverlayView() {
            mOverlayHidePending = true;
            Threads.postUi(new Runnable() {
                @Override
                public void run() {
                    if (!mOverlayHidePending) {
                        return;
                    }
                    mOverlayView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Rows whose data is a SelfViewHolderData carry their own view type and holder; all other rows
     * fall back to DefaultPageDataAdapter.
     */
    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());

            // A divider is added only when a subclass returns one; the base hook returns null.
            RecyclerView.ItemDecoration itemDecoration = createDefaultDividerItemDecoration();
            if (itemDecoration != null) {
                recyclerView.addItemDecoration(itemDecoration);
            }
        }

        @Override
        public int getGroupItemViewType(int position, int groupPosition, int dataPosition) {
            Object data = getGroupItem(groupPosition, dataPosition);
            // The data's holderType becomes the view type, which onCreateViewHolder passes back to
            // SelfViewHolderData.createViewHolder.
            if (data instanceof SelfViewHolderData) {
                SelfViewHolderData confData = (SelfViewHolderData) data;
                return confData.holderType;
            }
            return super.getGroupItemViewType(position, groupPosition, dataPosition);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RenderViewHolder viewHolder;

            viewHolder = SelfViewHolderData.createViewHolder(viewType, SearchTabViewFragment.this, DataAdapter.this, mLayoutInflater, parent);
            // A null holder means SelfViewHolderData does not build this type, so the parent
            // adapter creates the holder.
            if (viewHolder != null) { // 配置 ViewHolder
                return viewHolder;
            }

            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int pageIndex) {
            // Page 0 restarts from the first page; any other index, for example 3, just loads the
            // next page.
            if (pageIndex == 0) {
                loadFirstPage();
            } else {
                loadNextPage();
            }
        }
    }

    /**
     * Hook for subclasses; it is called once while each DataAdapter is built inside
     * createPageDataAdapter.
     */
    protected RecyclerView.ItemDecoration createDefaultDividerItemDecoration() {
        return null;
    }
}
