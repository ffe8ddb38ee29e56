package com.milera.community.app.compat.page;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.R;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.dynamic.DynamicViewProxy;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.app.compat.widget.ptr.PtrLayout;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * Fragment of a paged screen: its content view holds a RecyclerView (id recycler_view, optionally
 * inside a PtrLayout with id ptr_layout) whose adapter shows the pages the proxy loads.
 */
public abstract class PageFragment extends DynamicFragment implements PageView {

    @Nullable
    protected PageContentView mPageContentView;

    protected abstract PageDataAdapter createPageDataAdapter(RecyclerView recyclerView);

    protected abstract PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull DynamicViewData viewData);

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull DynamicViewData viewData) {
        if (mPageContentView != null) {
            try {
                mPageContentView.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mPageContentView = createPageContentView(activity, inflater, container, viewData);
    }

    @Override
    protected void onInitSuccessContentViewReady() {
        super.onInitSuccessContentViewReady();
        // A content view restored with its pages keeps them; otherwise the first page is loaded.
        if (mPageContentView != null && !mPageContentView.hasPageContent()) {
            loadFirstPage();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPageContentView = null;
    }

    @Nullable
    private PageViewProxy getPageViewProxy() {
        DynamicViewProxy proxy = getDefaultViewProxy();
        return proxy instanceof PageViewProxy ? (PageViewProxy) proxy : null;
    }

    @Override
    public void loadFirstPage() {
        PageViewProxy proxy = getPageViewProxy();
        if (proxy != null) {
            proxy.loadFirstPage();
        }
    }

    @Override
    public void loadNextPage() {
        PageViewProxy proxy = getPageViewProxy();
        if (proxy != null) {
            proxy.loadNextPage();
        }
    }

    @Override
    public void showPageLoadingStatus(PageDataAdapter.PageLoadingStatus pageLoadingStatus) {
        if (mPageContentView != null) {
            mPageContentView.showPageLoadingStatus(pageLoadingStatus);
        }
    }

    @Override
    public void showPageContent(boolean firstPage, Collection pageData) {
        if (mPageContentView != null) {
            mPageContentView.showPageContent(firstPage, pageData);
        }
    }

    /**
     * The content view of a paged screen.
     */
    public class PageContentView extends ContentViewHelper {

        private static final String SAVE_KEY_HAS_DATA = "PageContentView.has_data";

        protected final RecyclerView mRecyclerView;
        @Nullable
        protected final PtrLayout mPtrLayout;
        protected final PageDataAdapter mPageDataAdapter;

        public PageContentView(Activity activity, LayoutInflater inflater, ViewGroup parentView, @LayoutRes int layoutResId) {
            this(activity, inflater, parentView, inflater.inflate(layoutResId, parentView, false));
        }

        public PageContentView(Activity activity, LayoutInflater inflater, ViewGroup parentView, View rootView) {
            super(activity, inflater, parentView, rootView);

            mRecyclerView = mRootView.findViewById(R.id.recycler_view);
            View ptr = mRootView.findViewById(R.id.ptr_layout);
            mPtrLayout = ptr instanceof PtrLayout ? (PtrLayout) ptr : null;

            if (mRecyclerView.getLayoutManager() == null) {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            }
            mPageDataAdapter = createPageDataAdapter(mRecyclerView);
            Map retain = getRetainDataObject();
            if (retain.get(SAVE_KEY_HAS_DATA) != null) {
                mPageDataAdapter.onRestoreDataObject(retain);
            }
            mPageDataAdapter.setOnMoreLoadListener(PageFragment.this::loadNextPage);
            mRecyclerView.setAdapter(mPageDataAdapter);

            if (mPtrLayout != null) {
                mPtrLayout.setOnRefreshListener(PageFragment.this::loadFirstPage);
            }
        }

        public boolean hasPageContent() {
            return mPageDataAdapter.hasAnyPageContent();
        }

        public void showPageLoadingStatus(PageDataAdapter.PageLoadingStatus pageLoadingStatus) {
            mPageDataAdapter.showPageLoadingStatus(pageLoadingStatus, new PageDataAdapter.ExtraPageLoadingStatusCallback() {
                @Override
                public void showSwipeRefreshing() {
                    if (mPtrLayout != null) {
                        mPtrLayout.setRefreshing(true);
                    }
                }

                @Override
                public void hideSwipeRefreshing() {
                    if (mPtrLayout != null) {
                        mPtrLayout.setRefreshing(false);
                    }
                }

                @Override
                public void enableSwipeRefreshing() {
                    if (mPtrLayout != null) {
                        mPtrLayout.setEnabled(true);
                    }
                }

                @Override
                public void disableSwipeRefreshing() {
                    if (mPtrLayout != null) {
                        mPtrLayout.setEnabled(false);
                    }
                }
            });
        }

        protected void showPageContent(boolean firstPage, Collection pageData) {
            mPageDataAdapter.showPageData(firstPage, pageData);
        }

        @Override
        protected void onSaveDataObject(@NonNull Map outState) {
            super.onSaveDataObject(outState);
            outState.put(SAVE_KEY_HAS_DATA, Boolean.TRUE);
            mPageDataAdapter.onSaveDataObject(outState);
        }
    }
}
