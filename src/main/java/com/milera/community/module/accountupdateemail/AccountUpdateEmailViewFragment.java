/*
 * Screen where the user enters a new email address. It reads the launch parameter from the
 * activity intent in onCreate, builds a Content helper over the layout after the proxy
 * initializes, and forwards submit taps to the proxy. The proxy answers through showErrorMsg or
 * notifyEmailSendSuccess. On success the fragment opens the confirm-email screen with the updated
 * parameter and finishes its activity. The fragment owns the Content instance and closes it
 * whenever it is replaced or the view is destroyed.
 */
package com.milera.community.module.accountupdateemail;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.accountconfirmemail.AccountConfirmEmailActivity;
import com.milera.community.util.TextViewUtil;
import com.milera.inkstone.lang.FormValidator;
import com.milera.inkstone.util.IOUtil;
import com.milera.androidxx.util.RegexUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class AccountUpdateEmailViewFragment extends BaseViewFragment<AccountUpdateEmailViewProxy> implements AccountUpdateEmailView {

    /***************************************************************************************************************************************
     * # external method
     ***************************************************************************************************************************************/

    public static AccountUpdateEmailViewFragment newInstance() {
        // The arguments stay empty; the real input comes from the activity intent.
        Bundle args = new Bundle();

        AccountUpdateEmailViewFragment fragment = new AccountUpdateEmailViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /***************************************************************************************************************************************
     * # for todo
     ***************************************************************************************************************************************/

    @Override
    public AccountPassportUpdateEmailParam getExtParam() {
        // Returns null until onCreate has run.
        return mExtParam;
    }

    private AccountPassportUpdateEmailParam mExtParam;

    /***************************************************************************************************************************************
     * # internal constructor
     ***************************************************************************************************************************************/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content and notifyEmailSendSuccess read fields of this object, so the activity must be
        // started with the intent built by AccountUpdateEmailActivity.startIntent.
        mExtParam = getActivity().getIntent().getParcelableExtra("extra.object1");
    }

    @Override
    protected AccountUpdateEmailViewProxy newDefaultViewProxy() {
        // Each fragment creates its own proxy and passes itself in as the view the proxy calls
        // back.
        return new AccountUpdateEmailViewProxy(this);
    }

    /***************************************************************************************************************************************
     * # content view
     ***************************************************************************************************************************************/

    private Content mContent;

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, @NonNull DynamicViewData dynamicViewData) {
        // Any earlier Content is closed before it is replaced, so a repeated init does not leave
        // an old helper bound to old views.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, layoutInflater, viewGroup, (AccountUpdateEmailViewProxy.ViewData) dynamicViewData);
    }

    /**
     * Holds the bound views for one inflation of the layout and wires the back button, the submit
     * button and email validation. The proxy's ViewData is compared on updates to decide whether
     * to reinitialize.
     */
    class Content extends CompareViewDataContentViewHelper<AccountUpdateEmailViewProxy.ViewData> {

        @BindView(R.id.back)
        View mBack;

        @BindView(R.id.title_text)
        TextView mTitleText;

        @BindView(R.id.input_text)
        EditText mInputText;

        @BindView(R.id.input_error_msg)
        TextView mInputErrorMsg;

        @BindView(R.id.input_submit)
        TextView mInputSubmit;

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup viewGroup, @NonNull AccountUpdateEmailViewProxy.ViewData dynamicViewData) {
            super(activity, layoutInflater, viewGroup, R.layout.zcool_module_accountupdateemail_view, dynamicViewData);

            // Binding must come before any field below is used; until then they are null.
            ButterKnife.bind(this, mRootView);

            ViewUtil.onClick(mBack, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    requestFinishActivity();
                }
            });

            AccountPassportUpdateEmailParam extParam = getExtParam();

            // A null or empty stored email selects the bind wording for the title and button. An
            // existing email selects the change wording with a next-step button. The field is
            // prefilled with the stored email in both cases.
            if (TextUtils.isEmpty(extParam.email)) {
                mTitleText.setText("绑定邮箱");
                mInputSubmit.setText("绑定");
            } else {
                mTitleText.setText("修改邮箱");
                mInputSubmit.setText("下一步");
            }
            mInputText.setText(extParam.email);

            ViewUtil.onClick(mInputSubmit, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    AccountUpdateEmailViewProxy viewProxy = getDefaultViewProxy();
                    // With no proxy the tap does nothing.
                    if (viewProxy == null) {
                        return;
                    }
                    // The raw text is sent; the proxy's requestSubmit trims it.
                    viewProxy.requestSubmit(Content.this.mInputText.getText().toString());
                }
            });

            // Links the submit view to this input, whose content counts as valid only when the
            // trimmed text passes RegexUtil.isEmail; this trim matches the one the proxy applies
            // before sending.
            FormValidator.bind(
                    new FormValidator.InputView[]{
                            new FormValidator.InputViewFactory.TextViewInputView(mInputText) {
                                @Override
                                public boolean isContentEnable() {
                                    return RegexUtil.isEmail(Content.this.mInputText.getText().toString().trim());
                                }
                            },
                    },
                    new FormValidator.SubmitView[]{
                            FormValidator.SubmitViewFactory.create(mInputSubmit),
                    });

            fillContentInternal();
        }

        private void showErrorMsg(String errorMsg) {
            // The field can be null, so in that case the message is skipped.
            if (mInputErrorMsg != null) {
                TextViewUtil.setWithAutoHideIfEmpty(mInputErrorMsg, errorMsg);
            }
        }

        @Override
        protected void onViewDataChanged() {
            // When the compared ViewData differs, the proxy is told to reinitialize before the
            // content is refilled.
            BaseViewProxy viewProxy = getDefaultViewProxy();
            if (viewProxy == null) {
                return;
            }
            viewProxy.forceReInit();
            fillContentInternal();
        }

        private void fillContentInternal() {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the helper together with the view; showErrorMsg and notifyEmailSendSuccess
        // check for null afterwards.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    /***************************************************************************************************************************************
     * # update content view
     ***************************************************************************************************************************************/

    @Override
    public void onUpdateContentViewIfChanged() {
        AccountUpdateEmailViewProxy viewProxy = getDefaultViewProxy();
        if (viewProxy == null) {
            return;
        }

        // User-Unlogin-Force-ReInit
        if (!SessionManager.getInstance().hasSession()) {
            viewProxy.forceReInit();
            return;
        }

        AccountUpdateEmailViewProxy.ViewData viewData = (AccountUpdateEmailViewProxy.ViewData) viewProxy.getDynamicViewData();
        // Content exists only after a successful init, and ViewData may be null before one; if
        // either is missing there is nothing to compare.
        if (mContent != null && viewData != null) {
            mContent.compareAndSetViewData(viewData);
        }
    }

    /***************************************************************************************************************************************
     * # event
     ***************************************************************************************************************************************/

    @Override
    public void showErrorMsg(String errorMsg) {
        // Errors that arrive with no content view are dropped.
        if (mContent != null) {
            mContent.showErrorMsg(errorMsg);
        }
    }

    @Override
    public void notifyEmailSendSuccess(String email) {
        // With no content view the success is ignored and no navigation happens.
        if (mContent == null) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        // The shared parameter is updated in place and passed on, so the confirm screen gets the
        // accepted address along with the original userId, flag and token.
        AccountPassportUpdateEmailParam extParam = getExtParam();
        extParam.email = email;

        activity.startActivity(AccountConfirmEmailActivity.startIntent(activity, extParam));
        // Finishing removes this screen, so going back from the confirm screen does not return
        // here.
        activity.finish();
    }
}
