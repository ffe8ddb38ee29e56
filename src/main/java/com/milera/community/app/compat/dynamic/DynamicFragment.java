package com.milera.community.app.compat.dynamic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.manager.SessionManager;
import com.milera.community.widget.SessionRequiredOverlay;
import com.milera.inkstone.ext.backstack.BackStack;
import com.milera.inkstone.lang.AbortSignal;
import com.okandroid.boot.lang.ClassName;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment of the MVP screens: its default view proxy loads the view data; the fragment shows a
 * loading view, then the content view for the data (or the failure view) in its own container.
 */
public abstract class DynamicFragment extends Fragment implements DynamicView {

    /** The fragment's name in the log. */
    protected final String CLASS_NAME = ClassName.valueOf(this);

    private final Map mRetainDataObject = new HashMap();

    @Nullable
    private DynamicViewProxy mDefaultViewProxy;
    @Nullable
    private ViewGroup mContentContainer;
    @Nullable
    private ContentViewHelper mCurrentContentViewHelper;
    @Nullable
    private ProgressDialog mLoadingDialog;
    @Nullable
    private SessionRequiredOverlay mSessionRequiredOverlay;

    @Nullable
    public DynamicViewProxy getDefaultViewProxy() {
        return mDefaultViewProxy;
    }

    protected abstract DynamicViewProxy newDefaultViewProxy();

    @NonNull
    @Override
    public Map getRetainDataObject() {
        return mRetainDataObject;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDefaultViewProxy = newDefaultViewProxy();
        if (mDefaultViewProxy != null) {
            mDefaultViewProxy.restoreDataObject(mRetainDataObject);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout contentContainer = new FrameLayout(inflater.getContext());
        contentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContentContainer = contentContainer;
        return contentContainer;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mDefaultViewProxy != null) {
            mDefaultViewProxy.startInit();
        }
    }

    @Override
    public void onDestroyView() {
        hideLoadingDialog();
        closeCurrentContentView();
        if (mDefaultViewProxy != null) {
            mDefaultViewProxy.saveDataObject(mRetainDataObject);
        }
        onSaveDataObject(mRetainDataObject);
        mContentContainer = null;
        super.onDestroyView();
    }

    /** The fragment's own state kept across view recreation, beside its proxy's. */
    protected void onSaveDataObject(@NonNull Map outState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDefaultViewProxy != null) {
            try {
                mDefaultViewProxy.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void closeCurrentContentView() {
        ContentViewHelper helper = mCurrentContentViewHelper;
        mCurrentContentViewHelper = null;
        if (helper != null) {
            try {
                helper.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the default view proxy to refresh the content view when its data changed; nothing
     * happens before the proxy is prepared.
     */
    public void requestProxyUpdateCompleteContentViewIfChanged() {
        DynamicViewProxy proxy = getDefaultViewProxy();
        if (proxy != null && proxy.isPrepared()) {
            proxy.requestUpdateContentViewIfChanged();
        }
    }

    /** Aborted once the fragment has left its activity or the activity is finishing. */
    public boolean isAbort() {
        Activity activity = getActivity();
        return !isAdded() || isRemoving() || activity == null || activity.isFinishing();
    }

    @Override
    public boolean isReallyForeground() {
        return isAdded() && isResumed() && !isHidden() && getUserVisibleHint();
    }

    private boolean canShowContent() {
        return mContentContainer != null && getActivity() != null && !isRemoving();
    }

    @Override
    public void notifyInitLoading() {
        if (canShowContent()) {
            showInitLoadingContentView(getActivity(), getLayoutInflater(), mContentContainer);
        }
    }

    @Override
    public void notifyInitFail() {
        if (canShowContent()) {
            showInitFailContentView(getActivity(), getLayoutInflater(), mContentContainer);
            // without a session, as the session-required pages do: the overlay offers the sign-in
            // and inits again once a session is there (onResume syncs it)
            if (!SessionManager.getInstance().hasSession() && mContentContainer.findViewById(R.id.session_required_overlay) == null) {
                mSessionRequiredOverlay = new SessionRequiredOverlay(getActivity());
                mSessionRequiredOverlay.setReloadListener(() -> {
                    if (mDefaultViewProxy != null) {
                        mDefaultViewProxy.startInit();
                    }
                });
                mContentContainer.addView(mSessionRequiredOverlay);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSessionRequiredOverlay != null && mSessionRequiredOverlay.getParent() == mContentContainer) {
            mSessionRequiredOverlay.sync();
        }
    }

    @Override
    public void notifyInitSuccess() {
        DynamicViewProxy proxy = mDefaultViewProxy;
        if (!canShowContent() || proxy == null || proxy.getDynamicViewData() == null) {
            return;
        }
        showInitSuccessContentView(getActivity(), getLayoutInflater(), mContentContainer, proxy.getDynamicViewData());
        proxy.onInitSuccessContentViewCreated();
        onInitSuccessContentViewReady();
    }

    /**
     * Called after the content view was created and the proxy told of it.
     */
    protected void onInitSuccessContentViewReady() {
    }

    protected void showInitLoadingContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        FrameLayout loading = new FrameLayout(activity);
        ProgressBar progressBar = new ProgressBar(activity);
        loading.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        new ContentViewHelper(activity, inflater, container, loading);
    }

    protected void showInitFailContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        new ContentViewHelper(activity, inflater, container, new View(activity));
    }

    protected abstract void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull DynamicViewData viewData);

    @Override
    public void showLoadingDialog() {
        Activity activity = getActivity();
        if (activity == null || isLoadingDialogShown()) {
            return;
        }
        mLoadingDialog = new ProgressDialog(activity);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }

    @Override
    public void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public boolean isLoadingDialogShown() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    /**
     * Back goes to the current content view first when it takes back presses.
     */
    @Override
    public boolean requestBackPressed() {
        ContentViewHelper helper = mCurrentContentViewHelper;
        if (helper instanceof BackPressedContentViewHelper) {
            return ((BackPressedContentViewHelper) helper).onBackPressed();
        }
        return false;
    }

    public boolean requestFinishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * One content view of the fragment's container (loading, failure or data); creating one
     * replaces and closes the one shown before.
     */
    public class ContentViewHelper implements Closeable, AbortSignal {

        public final Activity mActivity;
        public final LayoutInflater mInflater;
        protected final ViewGroup mParentView;
        public final View mRootView;
        private boolean mClosed;

        public ContentViewHelper(Activity activity, LayoutInflater inflater, ViewGroup parentView, @LayoutRes int layoutResId) {
            this(activity, inflater, parentView, inflater.inflate(layoutResId, parentView, false));
        }

        public ContentViewHelper(Activity activity, LayoutInflater inflater, ViewGroup parentView, View rootView) {
            mActivity = activity;
            mInflater = inflater;
            mParentView = parentView;
            mRootView = rootView;

            if (mCurrentContentViewHelper != null && mCurrentContentViewHelper.mParentView == parentView) {
                closeCurrentContentView();
            }
            parentView.removeAllViews();
            parentView.addView(rootView);
            if (parentView == mContentContainer) {
                mCurrentContentViewHelper = this;
            }
        }

        /**
         * Aborted once closed, or once the fragment's view or activity is gone.
         */
        @Override
        public boolean isAbort() {
            return mClosed || mContentContainer == null || getActivity() == null;
        }

        /**
         * Writes what this content view keeps while the fragment's view is recreated.
         */
        protected void onSaveDataObject(@NonNull Map outState) {
        }

        @Override
        public void close() throws IOException {
            if (mClosed) {
                return;
            }
            mClosed = true;
            if (mCurrentContentViewHelper == this) {
                mCurrentContentViewHelper = null;
            }
            onSaveDataObject(mRetainDataObject);
            if (mRootView.getParent() == mParentView) {
                mParentView.removeView(mRootView);
            }
        }
    }

    /**
     * A content view that handles back presses; by default back finishes the activity.
     */
    public class BackPressedContentViewHelper extends ContentViewHelper implements BackStack.BackLayer {

        public BackPressedContentViewHelper(Activity activity, LayoutInflater inflater, ViewGroup parentView, @LayoutRes int layoutResId) {
            super(activity, inflater, parentView, layoutResId);
        }

        public BackPressedContentViewHelper(Activity activity, LayoutInflater inflater, ViewGroup parentView, View rootView) {
            super(activity, inflater, parentView, rootView);
        }

        @Override
        public boolean onBackPressed() {
            return requestFinishActivity();
        }
    }
}
