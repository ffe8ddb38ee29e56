/*
 * Base fragment for non-paged dynamic screens. It tracks the page in analytics between resume and
 * pause, ends the page when the proxy's data reports an abort, and shows the proxy's init-error
 * view. Auth, share and pay receivers are forwarded to a host activity that implements
 * ProcessWrapperHost. Its content view helpers refresh only when the compare id changes, but
 * unlike the paged helper they do not persist that id across recreation. One helper also joins the
 * window back stack so that back finishes the activity.
 */
package com.milera.community.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.lang.CompareViewData;
import com.milera.community.lang.ProcessWrapperHost;
import com.milera.inkstone.ext.backstack.BackStack;
import com.milera.inkstone.ext.backstack.WindowBackStackDispatcher;
import com.milera.inkstone.ext.share.process.ProcessShareHelper;
import com.milera.inkstone.lang.AbortSignal;

import java.io.IOException;

import timber.log.Timber;

public abstract class BaseViewFragment<T extends BaseViewProxy> extends DynamicFragment implements BaseView, ProcessWrapperHost {

    /**
     * Set once during construction, so start and end events always use the same name.
     */
    private String mAnalyticsName;

    {
        mAnalyticsName = getAnalyticsName();
    }

    @Nullable
    @Override
    public T getDefaultViewProxy() {
        // Unchecked narrowing of the superclass proxy; it may be null, and callers below handle
        // that case.
        return (T) super.getDefaultViewProxy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause to bracket each visible period.
        MobclickAgent.onPageStart(mAnalyticsName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mAnalyticsName);
    }

    protected String getAnalyticsName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        T dp = getDefaultViewProxy();
        if (dp == null) {
            return;
        }

        // Only the abort check happens here; compare data is not pushed to the content view, so
        // helpers must be fed through compareAndSetViewData.
        DynamicViewData dataObj = dp.getDynamicViewData();
        if (dataObj != null && dataObj instanceof AbortSignal) {
            if (((AbortSignal) dataObj).isAbort()) {
                onViewDataFail();
            }
        }
    }

    @Override
    protected void showInitFailContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        T dp = getDefaultViewProxy();
        if (dp != null) {
            // The error view's retry calls the proxy's onRetry, which restarts init; the helper is
            // not kept in a field.
            InitErrorHelper initErrHelper = dp.getInitErrorHelper();
            View contentView = initErrHelper.createContentView(activity, inflater, container);
            new ContentViewHelper(activity, inflater, container, contentView);
        } else {
            super.showInitFailContentView(activity, inflater, container);
        }
    }

    protected void onViewDataFail() {
        // Default reaction to aborted data; subclasses may override it to keep the page open.
        requestFinishActivity();
    }

    @Override
    public void setProcessAuthResultReceiverWrapperTarget(ProcessShareHelper.AuthResultReceiver authResult) {
        FragmentActivity activity = this.getActivity();
        // Without a ProcessWrapperHost activity, the receiver is dropped and only logged; share
        // and pay below behave the same way.
        if (activity instanceof ProcessWrapperHost) {
            ((ProcessWrapperHost) activity).setProcessAuthResultReceiverWrapperTarget(authResult);
        } else {
            Timber.e("activity not instanceof ProcessWrapperHost %s", activity);
        }
    }

    @Override
    public void setProcessShareResultReceiverWrapperTarget(ProcessShareHelper.ShareResultReceiver shareResult) {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof ProcessWrapperHost) {
            ((ProcessWrapperHost) activity).setProcessShareResultReceiverWrapperTarget(shareResult);
        } else {
            Timber.e("activity not instanceof ProcessWrapperHost %s", activity);
        }
    }

    @Override
    public void setProcessPayResultReceiverWrapperTarget(ProcessShareHelper.PayResultReceiver payResult) {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof ProcessWrapperHost) {
            ((ProcessWrapperHost) activity).setProcessPayResultReceiverWrapperTarget(payResult);
        } else {
            Timber.e("activity not instanceof ProcessWrapperHost %s", activity);
        }
    }

    /**
     * Holds the latest compare-capable data and its compare id. The id starts from the
     * constructor's data and lasts only as long as this helper.
     */
    public abstract class CompareViewDataContentViewHelper<T extends CompareViewData> extends ContentViewHelper {
        protected @NonNull
        T mViewData;
        protected long mViewDataLastCompareId;

        public CompareViewDataContentViewHelper(Activity activity, LayoutInflater inflater, ViewGroup container, View contentView, T viewData) {
            super(activity, inflater, container, contentView);
            this.mViewData = viewData;
            mViewDataLastCompareId = this.mViewData.getCompareId();
        }

        public CompareViewDataContentViewHelper(Activity activity, LayoutInflater inflater, ViewGroup container, int layoutResId, T viewData) {
            super(activity, inflater, container, layoutResId);
            this.mViewData = viewData;
            mViewDataLastCompareId = this.mViewData.getCompareId();
        }

        public boolean compareAndSetViewData(@NonNull T viewData) {
            long compareId = viewData.getCompareId();
            // Equal ids mean no change: returns false and skips onViewDataChanged.
            if (mViewDataLastCompareId == compareId) {
                return false;
            }
            // Fields are updated before the callback, so onViewDataChanged sees the new data.
            mViewData = viewData;
            mViewDataLastCompareId = compareId;
            onViewDataChanged();
            return true;
        }

        protected abstract void onViewDataChanged();
    }

    /**
     * Registers itself on the window's back stack when built and unregisters on close, so close
     * must be called to stop it from receiving back presses.
     */
    public abstract class BackPressedCompareViewDataContentViewHelper<T extends CompareViewData> extends CompareViewDataContentViewHelper<T> implements BackStack.BackLayer {

        protected final WindowBackStackDispatcher mWindowBackStackDispatcher;

        public BackPressedCompareViewDataContentViewHelper(Activity activity, LayoutInflater inflater, ViewGroup container, View contentView, T viewData) {
            super(activity, inflater, container, contentView, viewData);
            // Registration comes after super, so the helper is fully built before it can receive
            // back presses.
            mWindowBackStackDispatcher = WindowBackStackDispatcher.from(activity.getWindow());
            mWindowBackStackDispatcher.getBackStack().add(this);
        }

        public BackPressedCompareViewDataContentViewHelper(Activity activity, LayoutInflater inflater, ViewGroup container, int layoutResId, T viewData) {
            super(activity, inflater, container, layoutResId, viewData);
            mWindowBackStackDispatcher = WindowBackStackDispatcher.from(activity.getWindow());
            mWindowBackStackDispatcher.getBackStack().add(this);
        }

        @Override
        public void close() throws IOException {
            // Removed before super.close, so no back press reaches a closing helper.
            mWindowBackStackDispatcher.getBackStack().remove(this);
            super.close();
        }

        @Override
        public boolean onBackPressed() {
            // The back press counts as handled only if requestFinishActivity reports success.
            return BaseViewFragment.this.requestFinishActivity();
        }
    }

    @Override
    protected abstract T newDefaultViewProxy();

}
