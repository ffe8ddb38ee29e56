/*
 * Shows the password sign-in form and carries out the navigation that PwdSigninViewProxy asks for.
 * Content inflates the layout, binds the fields and wires input helpers, the agreement toggle and
 * the click handlers. A submit passes the raw id and password to the proxy. The proxy answers
 * through the PwdSigninView callbacks, which show errors, finish the activity or start the
 * profile, signup or reset-password screens. The Content instance is replaced on each successful
 * init and closed when the view is destroyed.
 */
package com.milera.community.module.session.pwdsignin;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.BuiltinTextLink;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.SimpleMessage3ConfirmDialog;
import com.milera.community.module.session.perfectinfo.PerfectInfoActivity;
import com.milera.community.module.session.resetpwd.ResetPwdActivity;
import com.milera.community.module.session.signup.SignupActivity;
import com.milera.community.util.InputHelper;
import com.milera.community.util.TextViewUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.lang.FormValidator;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.SystemUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class PwdSigninViewFragment extends BaseViewFragment<PwdSigninViewProxy> implements PwdSigninView {

    public static PwdSigninViewFragment newInstance() {
        Bundle args = new Bundle();
        PwdSigninViewFragment fragment = new PwdSigninViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The current view helper; null before init succeeds and after onDestroyView, so the callbacks
     * check it before use.
     */
    private Content mContent;

    @Override
    protected PwdSigninViewProxy newDefaultViewProxy() {
        return new PwdSigninViewProxy(this);
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull DynamicViewData data) {
        // Closes any helper from an earlier init before building a new one, so two helpers never
        // stay bound to the same fragment.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, container, (PwdSigninViewProxy.ViewData) data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the helper after the superclass tears down the view; later showErrorMsg calls
        // then do nothing.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        // When a session already exists (for example after the profile screen finished
        // successfully), this screen has nothing left to do and finishes its activity.
        if (SessionManager.getInstance().hasSession()) {
            Timber.v("found session onUpdateContentViewIfChanged");
            requestFinishActivity();
            return;
        }
    }

    @Override
    public void showErrorMsg(String message) {
        Content c = mContent;
        if (c != null) {
            c.showErrorMsg(message);
        }
    }

    @Override
    public void closeSelf() {
        requestFinishActivity();
    }

    /**
     * Shows only a fixed confirm dialog; the user id and name are not used.
     */
    @Override
    public void onUserInBlackList(int userId, String username) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        SimpleMessage3ConfirmDialog dlg = new SimpleMessage3ConfirmDialog(activity, "您已被加入黑名单，请联系站酷");
        dlg.setConfirmText("确定");
        dlg.getViewDialog().show();
    }

    @Override
    public void startPerfectCommunityInfo(int userId, String appToken, String username) {
        // getActivity is null once the fragment is detached, so navigation is skipped and logged
        // instead of crashing.
        Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        activity.startActivity(PerfectInfoActivity.startIntent(activity, userId, appToken, username));
    }

    @Override
    public void signup(int userId, String username) {
        Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        activity.startActivity(SignupActivity.startIntent(activity, userId, username));
    }

    class Content extends DynamicFragment.ContentViewHelper {
        private final PwdSigninViewProxy.ViewData mViewData;

        @BindView(R.id.input_id)
        EditText mInputId;

        @BindView(R.id.input_id_clear)
        View mInputIdClear;

        @BindView(R.id.input_password)
        EditText mInputPassword;

        @BindView(R.id.input_password_type)
        ImageView mInputPasswordType;

        @BindView(R.id.input_error_msg)
        TextView mInputErrorMsg;

        @BindView(R.id.forget_pwd)
        TextView mForgetPwd;

        @BindView(R.id.input_submit)
        View mInputSubmit;

        @BindView(R.id.close)
        View mClose;

        @BindView(R.id.item_select_flag)
        View mItemSelectFlag;

        @BindView(R.id.item_zcool_copyright)
        TextView mItemZcoolCopyright;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, PwdSigninViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_module_session_pwdsignin_view);
            mViewData = viewData;
            ButterKnife.bind(this, mRootView);

            InputHelper.bindInputClearEvent(mInputId, mInputIdClear);
            InputHelper.bindPassportInputType(mInputPassword, mInputPasswordType);
            // Ties the id and password inputs to the submit view through FormValidator; the rules
            // it applies live in that class.
            FormValidator.bind(new FormValidator.InputView[]{
                            FormValidator.InputViewFactory.create(mInputId),
                            FormValidator.InputViewFactory.create(mInputPassword)
                    },
                    new FormValidator.SubmitView[]{
                            FormValidator.SubmitViewFactory.create(mInputSubmit)
                    });
            ViewUtil.onClick(mInputSubmit, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Each click is first reported to VdsAgent, the GrowingIO analytics SDK, and
                    // then handled.
                    VdsAgent.onClick(this, v);
                    onSubmitClick();
                }
            });
            // The agreement flag keeps its state only in the view's selected flag; onSubmitClick
            // reads it back.
            ViewUtil.onClick(mItemSelectFlag, v -> mItemSelectFlag.setSelected(!mItemSelectFlag.isSelected()));

            BuiltinTextLink.setDefaultZcoolCopyright(mItemZcoolCopyright);
            ViewUtil.onClick(mForgetPwd, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    onForgetPwdClick();
                }
            });
            ViewUtil.onClick(mClose, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Closing finishes the whole activity, not just this fragment.
                    PwdSigninViewFragment.this.requestFinishActivity();
                }
            });
        }

        private void onForgetPwdClick() {
            FragmentActivity activity = PwdSigninViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            activity.startActivity(ResetPwdActivity.startIntent(activity));
        }

        /**
         * Checks run in order: activity, proxy, then agreement, with the keyboard hidden before
         * the agreement check, so it is hidden even when the agreement toast is what blocks the
         * submit.
         */
        private void onSubmitClick() {
            if (PwdSigninViewFragment.this.getActivity() == null) {
                Timber.e("activity is null");
                return;
            }
            PwdSigninViewProxy proxy = PwdSigninViewFragment.this.getDefaultViewProxy();
            if (proxy == null) {
                Timber.e("proxy is null");
                return;
            }
            SystemUtil.hideSoftKeyboard(mInputId);

            if (!mItemSelectFlag.isSelected()) {
                ToastUtil.show("请同意并勾选用户协议和隐私政策");
                return;
            }
            // The id is passed untrimmed; the proxy trims it.
            proxy.signin(mInputId.getText().toString(), mInputPassword.getText().toString());
        }

        public void showErrorMsg(String message) {
            // The proxy passes null before each request to clear the message shown by the previous
            // attempt.
            TextViewUtil.setWithAutoHideIfEmpty(mInputErrorMsg, message);
        }

    }

}
