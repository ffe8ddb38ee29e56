/*
 * Base fragment for paged screens that ties a typed view proxy to analytics page tracking,
 * init-failure display and cross-process result forwarding. When the framework asks for a content
 * refresh, it reads the proxy's view data. Aborted data ends the page. Compare-capable data is
 * handed to the current page content view, which applies it only when its compare id differs.
 * Auth, share and pay receivers are passed up to the host activity, which must implement
 * ProcessWrapperHost for them to take effect.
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
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.lang.CompareViewData;
import com.milera.community.lang.ProcessWrapperHost;
import com.milera.inkstone.ext.share.process.ProcessShareHelper;
import com.milera.inkstone.lang.AbortSignal;
import com.milera.inkstone.util.AbortUtil;

import java.util.Map;

import timber.log.Timber;

public abstract class BasePageViewFragment<T extends BasePageViewProxy> extends PageFragment implements BasePageView, ProcessWrapperHost {

    /**
     * Set once during construction, so every onPageStart/onPageEnd pair reports the same name.
     */
    private String mAnalyticsName;

    {
        mAnalyticsName = getAnalyticsName();
    }

    @Nullable
    @Override
    public T getDefaultViewProxy() {
        // Unchecked narrowing of the superclass proxy; it may be null, and the methods below skip
        // or fall back in that case.
        return (T) super.getDefaultViewProxy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is reported as one page
        // session.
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
    public boolean requestFinishActivity() {
        // Returns false when the fragment has no activity to finish, for example while it is
        // detached.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
            return true;
        }
        return false;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        T dp = getDefaultViewProxy();
        if (dp == null) {
            return;
        }

        // Both checks run in turn: aborted data triggers onViewDataFail, and the compare step
        // below still runs afterwards.
        DynamicViewData dataObj = dp.getDynamicViewData();
        if (dataObj != null && dataObj instanceof AbortSignal) {
            if (AbortUtil.isAbort((AbortSignal) dataObj)) {
                onViewDataFail();
            }
        }

        if (dataObj instanceof CompareViewData) {
            CompareViewData data = (CompareViewData) dataObj;
            // Only a content view built as CompareViewDataPageContentViewHelper receives the data,
            // and it applies it only when the compare id changed.
            if (mPageContentView instanceof CompareViewDataPageContentViewHelper) {
                ((CompareViewDataPageContentViewHelper) mPageContentView).compareAndSetViewData(data);
            }
        }
    }

    @Override
    protected void showInitFailContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        T dp = getDefaultViewProxy();
        if (dp != null) {
            // The error view comes from the proxy's helper, whose retry restarts the proxy's init;
            // the new ContentViewHelper is not kept in a field here.
            InitErrorHelper initErrHelper = dp.getInitErrorHelper();
            View contentView = initErrHelper.createContentView(activity, inflater, container);
            new DynamicFragment.ContentViewHelper(activity, inflater, container, contentView);
        } else {
            super.showInitFailContentView(activity, inflater, container);
        }
    }

    protected void onViewDataFail() {
        // Default reaction to aborted view data is to finish the host activity; subclasses may
        // override it.
        requestFinishActivity();
    }

    @Override
    public void setProcessAuthResultReceiverWrapperTarget(ProcessShareHelper.AuthResultReceiver authResult) {
        FragmentActivity activity = this.getActivity();
        // Receivers are registered only through the host activity; otherwise the receiver is
        // dropped and an error is logged. Share and pay below follow the same pattern.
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
     * Keeps the latest compare-capable data and remembers its compare id in the retained data map
     * across fragment recreation, so a change is detected by id rather than by object identity.
     */
    public abstract class CompareViewDataPageContentViewHelper<T extends CompareViewData> extends PageContentView {

        protected @NonNull
        T mViewData;
        protected long mViewDataLastCompareId;

        public CompareViewDataPageContentViewHelper(Activity activity, LayoutInflater inflater, ViewGroup container, View contentView, @NonNull T viewData) {
            super(activity, inflater, container, contentView);

            this.mViewData = viewData;
            // The id starts from the given data, and a saved id from an earlier instance then
            // overrides it.
            mViewDataLastCompareId = this.mViewData.getCompareId();

            restoreLastCompareId();
        }

        public CompareViewDataPageContentViewHelper(Activity activity, LayoutInflater inflater, ViewGroup container, int layoutResId, @NonNull T viewData) {
            super(activity, inflater, container, layoutResId);

            this.mViewData = viewData;
            mViewDataLastCompareId = this.mViewData.getCompareId();

            restoreLastCompareId();
        }

        private static final String LAST_COMPARE_ID = "last_compare_id";

        private void restoreLastCompareId() {
            // The saved value must be a Long, as written by onSaveDataObject. For example, if 5
            // was saved and the new data has id 7, the last id stays 5. A later
            // compareAndSetViewData with id 7 then returns true and refreshes the view.
            Object savedCompareId = BasePageViewFragment.this.getRetainDataObject().get(LAST_COMPARE_ID);
            if (savedCompareId != null) {
                mViewDataLastCompareId = (long) savedCompareId;
            }
        }

        @Override
        protected void onSaveDataObject(@NonNull Map outState) {
            super.onSaveDataObject(outState);
            // Autoboxed to Long, the type restoreLastCompareId unboxes.
            outState.put(LAST_COMPARE_ID, mViewDataLastCompareId);
        }

        public boolean compareAndSetViewData(@NonNull T viewData) {
            long compareId = viewData.getCompareId();
            // Equal ids mean the data is unchanged: the old object is kept and onViewDataChanged
            // is skipped.
            if (mViewDataLastCompareId == compareId) {
                return false;
            }
            // State is replaced before the callback, so onViewDataChanged sees the new data and
            // id.
            mViewData = viewData;
            mViewDataLastCompareId = compareId;
            onViewDataChanged();
            return true;
        }

        protected abstract void onViewDataChanged();
    }

    @Override
    protected abstract T newDefaultViewProxy();

}
