/*
 * Base proxy for paged screens. It adds init-error retry and a second request slot that is cleared
 * on close. Before each update request it runs a fast sync of compare-capable view data. It also
 * has helpers to show an empty page or restart initialization.
 */
package com.milera.community.app;

import androidx.annotation.NonNull;

import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.lang.CompareViewData;
import com.milera.inkstone.lang.DisposableHolder;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.Collections;

import timber.log.Timber;

public abstract class BasePageViewProxy<T extends BasePageView> extends PageViewProxy<T> {

    /**
     * Retry from the error view restarts init through startInit.
     */
    private final InitErrorHelper mInitErrorHelper = new InitErrorHelper() {
        @Override
        protected void onRetry() {
            startInit();
        }
    };

    /**
     * Holds one extra request besides the default one; setting a new one replaces the previous
     * one.
     */
    private final DisposableHolder mExtraRequestHolder = new DisposableHolder();

    public BasePageViewProxy(T view) {
        super(view);
    }

    public boolean checkPrepared() {
        if (!isPrepared()) {
            Timber.e("not prepared");
            // Logs and prints a stack trace without throwing, so callers must check the false
            // result.
            new IllegalAccessError("not prepared").printStackTrace();
            return false;
        }
        return true;
    }

    @NonNull
    public InitErrorHelper getInitErrorHelper() {
        return mInitErrorHelper;
    }

    @Override
    public void requestUpdateContentViewIfChanged() {
        DynamicViewData dvd = getDynamicViewData();
        // The data is synced before the superclass decides whether the content changed.
        if (dvd instanceof CompareViewData) {
            ((CompareViewData) dvd).trySyncContentFast();
        } else if (dvd != null) {
            Timber.v("view data not instance of CompareViewData");
        }
        super.requestUpdateContentViewIfChanged();
    }

    public void replaceExtraRequestHolder(Disposable d) {
        mExtraRequestHolder.set(d);
    }

    @Override
    public void close() throws IOException {
        super.close();
        mExtraRequestHolder.clear();
    }

    public void showPageContentWithEmpty() {
        replaceDefaultRequestHolder(null);
        // Drops the pending default request, then reports an empty page 0 with a total of one
        // page, so paging ends with no items.
        mCurrentLoadingPageNo = 0;
        final ExtraPageMessage extraPageMessage = new ExtraPageMessage();
        extraPageMessage.totalPage = 1;
        notifyPageLoadingEnd(0, Collections.emptyList(), extraPageMessage);
    }

    public void forceReInit() {
        // Clearing the data means startInit does not keep the previous result.
        mDynamicViewData = null;
        startInit();
    }

}
