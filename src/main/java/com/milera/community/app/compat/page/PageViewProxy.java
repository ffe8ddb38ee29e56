package com.milera.community.app.compat.page;

import androidx.annotation.Nullable;

import com.milera.community.app.compat.dynamic.DynamicViewProxy;
import com.milera.community.app.compat.widget.PageDataAdapter;

import java.util.Collection;

import io.reactivex.disposables.Disposable;
import timber.log.Timber;

/**
 * Proxy of a paged view: loads page after page through {@link #createPageLoadingRequest}, which
 * reports back with {@link #notifyPageLoadingEnd}.
 */
public abstract class PageViewProxy<T extends PageView> extends DynamicViewProxy<T> {

    /**
     * What a page request reports besides its items.
     */
    public static class ExtraPageMessage implements Cloneable {
        public int pageNo = -1;
        /**
         * -1: unknown.
         */
        public int totalPage = -1;
        public boolean emptyContent;
        public boolean serverError;
        public boolean networkError;
        public String detailMessage;

        /** Whether the page brought no content; subclasses may also look at what is already shown. */
        public boolean isPageLoadingContentEmpty() {
            return emptyContent;
        }

        public boolean isLastPage() {
            return totalPage >= 0 && pageNo + 1 >= totalPage;
        }

        @Override
        public ExtraPageMessage clone() {
            try {
                return (ExtraPageMessage) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * -1 means no page has loaded yet, so loadNextPage asks for the first page.
     */
    protected int mLastLoadSuccessPageNo = -1;
    /**
     * -1 means no load is in flight.
     */
    protected int mCurrentLoadingPageNo = -1;
    protected int mFirstPageNo = 0;
    /**
     * -1 means the total is unknown.
     */
    protected int mTotalPage = -1;

    public PageViewProxy(T view) {
        super(view);
    }

    @Nullable
    protected abstract Disposable createPageLoadingRequest(int pageNo);

    protected boolean alwaysAllowLoadFirstPage() {
        return true;
    }

    public void loadFirstPage() {
        tryLoadPage(mFirstPageNo);
    }

    public void loadNextPage() {
        tryLoadPage(mLastLoadSuccessPageNo + 1);
    }

    protected void tryLoadPage(int pageNo) {
        T view = getView();
        if (view == null || !isInit()) {
            return;
        }
        if (pageNo < 0) {
            Timber.d("tryLoadPage with invalid page [%s/%s]", pageNo, mTotalPage);
            return;
        }
        if (!alwaysAllowLoadFirstPage() || pageNo != mFirstPageNo) {
            if (mTotalPage >= 0 && pageNo >= mTotalPage) {
                Timber.d("tryLoadPage with no more page [%s/%s]", pageNo, mTotalPage);
                return;
            }
        }
        if (mCurrentLoadingPageNo == pageNo) {
            return;
        }
        mCurrentLoadingPageNo = pageNo;
        replaceDefaultRequestHolder(null);

        boolean isFirstPage = pageNo == mFirstPageNo;
        boolean isLastPage = mTotalPage >= 0 && (pageNo + 1) >= mTotalPage;
        view.showPageLoadingStatus(new PageDataAdapter.PageLoadingStatus.Builder()
                .setFirstPage(isFirstPage)
                .setLastPage(isLastPage)
                .setLoading(true)
                .setLoadSuccess(false)
                .setLoadFail(false)
                .build());

        Disposable request = createPageLoadingRequest(pageNo);
        // The request may have ended synchronously; only an unfinished one is kept.
        if (mCurrentLoadingPageNo == pageNo) {
            replaceDefaultRequestHolder(request);
        }
    }

    /**
     * Results of any page other than the one in flight are dropped. A non-null list is a success,
     * even when empty.
     */
    public void notifyPageLoadingEnd(int pageNo, @Nullable Collection pageData, @Nullable ExtraPageMessage extraPageMessage) {
        if (mCurrentLoadingPageNo != pageNo) {
            return;
        }
        mCurrentLoadingPageNo = -1;

        T view = getView();
        if (view == null) {
            return;
        }

        if (extraPageMessage != null && extraPageMessage.totalPage >= 0) {
            mTotalPage = extraPageMessage.totalPage;
        }

        final boolean loadSuccess = pageData != null;
        if (loadSuccess) {
            mLastLoadSuccessPageNo = pageNo;
        }
        boolean isEmptyContent = pageData == null || pageData.isEmpty();
        if (mTotalPage < 0 && loadSuccess && isEmptyContent) {
            // No total known and an empty page: the page before was the last one.
            mTotalPage = pageNo;
        }

        if (extraPageMessage == null) {
            extraPageMessage = new ExtraPageMessage();
        }
        extraPageMessage.pageNo = pageNo;
        extraPageMessage.totalPage = mTotalPage;
        extraPageMessage.emptyContent = isEmptyContent;

        boolean isFirstPage = pageNo == mFirstPageNo;
        boolean isLastPage = mTotalPage >= 0 && (pageNo + 1) >= mTotalPage;

        view.showPageLoadingStatus(new PageDataAdapter.PageLoadingStatus.Builder()
                .setFirstPage(isFirstPage)
                .setLastPage(isLastPage)
                .setExtraMessage(extraPageMessage)
                .setLoading(false)
                .setLoadSuccess(loadSuccess)
                .setLoadFail(!loadSuccess)
                .build());

        if (loadSuccess) {
            view.showPageContent(isFirstPage, pageData);
        }
    }
}
