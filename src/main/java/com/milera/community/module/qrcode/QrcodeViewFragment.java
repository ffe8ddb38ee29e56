/*
 * Shows the current user's QR code image with a back button and a scan button. QrcodeViewProxy
 * loads the data; once that succeeds, showInitSuccessContentView builds a Content for that
 * ViewData, replacing any earlier one, and onDestroyView closes it. On an update request, the
 * fragment makes the proxy reload when no session exists, or otherwise passes the latest ViewData
 * to Content through compareAndSetViewData. The scan button reaches the hosting QrcodeActivity to
 * start scanning.
 */
package com.milera.community.module.qrcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.util.DraweeViewHelper;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class QrcodeViewFragment extends BaseViewFragment<QrcodeViewProxy> implements QrcodeView {

    public static QrcodeViewFragment newInstance() {
        Bundle args = new Bundle();
        QrcodeViewFragment fragment = new QrcodeViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected QrcodeViewProxy newDefaultViewProxy() {
        return new QrcodeViewProxy(this);
    }

    private Content mContent;

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull DynamicViewData initBackgroundData) {
        // Closing the previous Content first keeps at most one Content per fragment when init
        // succeeds again, for example after a forced re-init.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, container, (QrcodeViewProxy.ViewData) initBackgroundData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        QrcodeViewProxy viewProxy = getDefaultViewProxy();
        // Without a proxy there is nothing to reload or compare against, so the update is dropped.
        if (viewProxy == null) {
            return;
        }

        // Without a session, the proxy re-runs its init instead of comparing data; that init
        // reports a session error.
        if (!SessionManager.getInstance().hasSession()) {
            viewProxy.forceReInit();
            return;
        }

        QrcodeViewProxy.ViewData viewData = (QrcodeViewProxy.ViewData) viewProxy.getDynamicViewData();
        // Content exists only between a successful init and onDestroyView, and the proxy may not
        // have data yet, so both are checked.
        if (mContent != null && viewData != null) {
            mContent.compareAndSetViewData(viewData);
        }
    }

    class Content extends CompareViewDataContentViewHelper<QrcodeViewProxy.ViewData> {

        @BindView(R.id.qr_image)
        View mItemQrImage;

        @BindView(R.id.scan)
        View mItemActionScan;

        /**
         * Relies on mRootView being set by the superclass constructor, which runs before this
         * field initialiser.
         */
        private final TitleBar mTitleBar = new TitleBar(ViewUtil.findViewById(mRootView, R.id.title_bar));

        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, @NonNull QrcodeViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_module_qrcode_view, viewData);

            ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    requestFinishActivity();
                }
            });

            // Must run before mItemActionScan is used below, because that field stays null until
            // binding.
            ButterKnife.bind(this, mRootView);

            ViewUtil.onClick(mItemActionScan, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    // Only QrcodeActivity owns the scan helper, so any other host just logs an
                    // error and nothing happens.
                    if (activity instanceof QrcodeActivity) {
                        ((QrcodeActivity) activity).requestStartScan();
                    } else {
                        Timber.e("activity not instance of QrcodeActivity %s", activity);
                    }
                }
            });

            fillContentInternal();
        }

        @Override
        protected void onViewDataChanged() {
            BaseViewProxy viewProxy = getDefaultViewProxy();
            if (viewProxy == null) {
                return;
            }
            // Changed data makes the proxy run its init again, and the image is then reloaded from
            // the new data.
            viewProxy.forceReInit();

            fillContentInternal();
        }

        private void fillContentInternal() {
            // Loads the QR image from the URL in the current ViewData; called once at construction
            // and again whenever the data changes.
            DraweeViewHelper.setImageURI(mItemQrImage, mViewData.myQrcodeUrl, 0, 0);
        }

    }
}
