/*
 * Shows the confirm-email screen: the address being confirmed, a button to open that address's
 * webmail site, a way to ask for the verification mail again, and errors sent back by the proxy.
 * onCreate takes the email parameter from the hosting activity's intent. The proxy builds view
 * data in the background, and on success the fragment inflates a Content helper that binds the
 * views and wires the clicks. User actions go to the proxy, which answers through showErrorMsg.
 * Content is closed and dropped when the view is destroyed or replaced.
 */
package com.milera.community.module.accountconfirmemail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.accountupdateemail.AccountPassportUpdateEmailParam;
import com.milera.community.module.ext.SimpleMessage4ConfirmDialog;
import com.milera.community.util.TextViewUtil;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class AccountConfirmEmailViewFragment extends BaseViewFragment<AccountConfirmEmailViewProxy> implements AccountConfirmEmailView {

    public static AccountConfirmEmailViewFragment newInstance() {
        Bundle args = new Bundle();
        AccountConfirmEmailViewFragment fragment = new AccountConfirmEmailViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private AccountPassportUpdateEmailParam mExtParam;
    @Override
    public AccountPassportUpdateEmailParam getExtParam() {
        return mExtParam;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the parcel under the key that the activity's startIntent writes. Content later
        // dereferences its email field, so the screen depends on being launched through that
        // intent.
        mExtParam = getActivity().getIntent().getParcelableExtra("extra.object1");
    }

    @Override
    protected AccountConfirmEmailViewProxy newDefaultViewProxy() {
        return new AccountConfirmEmailViewProxy(this);
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull DynamicViewData dynamicViewData) {
        // A successful re-init closes the earlier helper before the new one takes its place.
        IOUtil.closeQuietly(mContent);

        AccountConfirmEmailViewProxy.ViewData viewData = (AccountConfirmEmailViewProxy.ViewData) dynamicViewData;
        mContent = new Content(activity, inflater, container, viewData);
    }

    private Content mContent;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        AccountConfirmEmailViewProxy viewProxy = getDefaultViewProxy();
        if (viewProxy == null) {
            return;
        }

        SessionManager sessionManager = SessionManager.getInstance();
        // Without a session the current view data is stale, so the proxy reinitializes instead of
        // comparing.
        if (!sessionManager.hasSession()) {
            viewProxy.forceReInit();
            return;
        }

        AccountConfirmEmailViewProxy.ViewData lastViewData = (AccountConfirmEmailViewProxy.ViewData) viewProxy.getDynamicViewData();
        // Nothing is compared until both the content and the proxy's last view data exist.
        if (mContent == null || lastViewData == null) {
            return;
        }
        mContent.compareAndSetViewData(lastViewData);
    }

    @Override
    public void showErrorMsg(String errMsg) {
        // Error text that arrives after the view is destroyed, or before content exists, is
        // dropped.
        if (mContent != null) {
            mContent.showErrorMsg(errMsg);
        }
    }

    /**
     * Owns the layout inflated for one successful init; it binds the views, fills in the email and
     * installs the three click handlers.
     */
    class Content extends CompareViewDataContentViewHelper<AccountConfirmEmailViewProxy.ViewData> {

        @BindView(R.id.back) View mBack;
        @BindView(R.id.title_text) TextView mTitleText;
        @BindView(R.id.email_text) TextView mEmailText;
        @BindView(R.id.input_error_msg) TextView mInputErrorMsg;
        @BindView(R.id.input_submit) TextView mInputSubmit;
        @BindView(R.id.send_again) View mSendAgain;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, @NonNull AccountConfirmEmailViewProxy.ViewData dynamicViewData) {
            super(activity, inflater, container, R.layout.zcool_module_accountconfirmemail_view, dynamicViewData);
            ButterKnife.bind(this, mRootView);

            ViewUtil.onClick(mBack, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Each handler reports the click to the analytics agent first, then acts.
                    VdsAgent.onClick(this, v);
                    requestFinishActivity();
                }
            });

            // Captured as final so the resend dialog below sends to the same address that is
            // displayed.
            final AccountPassportUpdateEmailParam extParam = getExtParam();
            mEmailText.setText(extParam.email);

            ViewUtil.onClick(mInputSubmit, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The proxy can be gone by the time of the click, in which case the click does
                    // nothing.
                    AccountConfirmEmailViewProxy viewProxy = getDefaultViewProxy();
                    if (viewProxy == null) {
                        return;
                    }
                    viewProxy.requestOpenEmailWebPage();
                }
            });
            ViewUtil.onClick(mSendAgain, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    // Resending goes through a confirmation dialog, and only the confirm button
                    // triggers the request.
                    new SimpleMessage4ConfirmDialog(activity, "重新发送验证邮件？") {
                        @Override
                        protected void onBtnConfirmClick() {
                            super.onBtnConfirmClick();

                            AccountConfirmEmailViewProxy viewProxy = getDefaultViewProxy();
                            if (viewProxy == null) {
                                return;
                            }
                            viewProxy.requestResendEmail(extParam.email);
                        }
                    }.getViewDialog().show();
                }
            });

            fillContentInternal();
        }

        private void showErrorMsg(String errMsg) {
            // The proxy passes null here before every request to reset this label.
            if (mInputErrorMsg != null) {
                TextViewUtil.setWithAutoHideIfEmpty(mInputErrorMsg, errMsg);
            }
        }

        @Override
        protected void onViewDataChanged() {
            AccountConfirmEmailViewProxy viewProxy = getDefaultViewProxy();
            if (viewProxy == null) {
                return;
            }

            // Changed view data makes the proxy reinitialize before the content is refilled.
            viewProxy.forceReInit();
            fillContentInternal();
        }

        private void fillContentInternal() {

        }

    }

}
