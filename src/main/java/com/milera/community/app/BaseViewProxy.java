/*
 * Base proxy for dynamic screens. It adds init-error retry, a fast sync of compare-capable data
 * before each update request, and a forced re-init. It also guards errors raised while the success
 * content view is being set up.
 */
package com.milera.community.app;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.dynamic.DynamicViewProxy;
import com.milera.community.lang.CompareViewData;

import timber.log.Timber;

public abstract class BaseViewProxy<T extends BaseView> extends DynamicViewProxy<T> {

    /**
     * Retry from the error view restarts init.
     */
    private final InitErrorHelper mInitErrorHelper = new InitErrorHelper() {
        @Override
        protected void onRetry() {
            startInit();
        }
    };

    public BaseViewProxy(T view) {
        super(view);
    }

    public boolean checkPrepared() {
        if (!isPrepared()) {
            Timber.e("not prepared");
            // Does not throw; callers must check the returned false.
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
        // Syncs the data before the superclass checks whether the content changed.
        if (dvd instanceof CompareViewData) {
            ((CompareViewData) dvd).trySyncContentFast();
        } else if (dvd != null) {
            Timber.v("view data not instance of CompareViewData");
        }
        super.requestUpdateContentViewIfChanged();
    }

    public void forceReInit() {
        // Drops the current data so startInit does not reuse it.
        mDynamicViewData = null;
        startInit();
    }

    @CallSuper
    @Override
    public void onInitSuccessContentViewCreated() {
        // A throwable from the superclass is not rethrown. If init has already completed, an
        // update request is issued instead; otherwise only the stack trace is printed.
        try {
            super.onInitSuccessContentViewCreated();
        } catch (Throwable e) {
            if (isInit()) {
                requestUpdateContentViewIfChanged();
            } else {
                e.printStackTrace();
            }
        }
    }
}
