/*
 * Shows the reset-password screen and routes its input to a ResetPwdViewProxy, which calls back
 * through the ResetPwdView methods at the bottom of the file. When initialization succeeds, a
 * Content object inflates the layout and builds two panels: a phone panel that sends an SMS code
 * and then submits country code, phone, code and new password, and an email panel whose step one
 * submits an address and whose step two opens a mail web view. Which panel and which email step is
 * visible comes from the shared view data flags byPhone and byEmailStep2, and fillContentInternal
 * re-applies them. The proxy callbacks reach the panels only through mContent, which is null
 * before init and after onDestroyView, so in those states the callbacks do nothing.
 */
package com.milera.community.module.session.resetpwd;

import android.app.Activity;
import android.content.Intent;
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
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.module.ext.SimpleMessageConfirmDialog;
import com.milera.community.module.ext.countrycode.CountryCodeSelectorDialog;
import com.milera.community.module.ext.phonesmsvalidator.PhoneSmsValidatorViewHelper;
import com.milera.community.module.main.MainActivity;
import com.milera.community.module.session.SessionActivity;
import com.milera.community.module.session.perfectinfo.PerfectInfoActivity;
import com.milera.community.module.session.pwdsignin.PwdSigninActivity;
import com.milera.community.util.InputHelper;
import com.milera.community.util.TextViewUtil;
import com.milera.inkstone.lang.FormValidator;
import com.milera.inkstone.util.IOUtil;
import com.milera.androidxx.util.RegexUtil;
import com.milera.inkstone.util.SystemUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class ResetPwdViewFragment extends BaseViewFragment<ResetPwdViewProxy> implements ResetPwdView {

    @NonNull
    public static ResetPwdViewFragment newInstance() {
        // The Bundle carries no entries.
        Bundle args = new Bundle();
        ResetPwdViewFragment fragment = new ResetPwdViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    protected ResetPwdViewProxy newDefaultViewProxy() {
        // The proxy receives this fragment as its ResetPwdView, which is how its results come back
        // to the methods below.
        return new ResetPwdViewProxy(this);
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull DynamicViewData viewData) {
        // Any earlier Content is closed before it is replaced, so a repeated successful init
        // leaves only one Content referenced by the fragment.
        IOUtil.closeQuietly(mContent);
        // The cast assumes the proxy supplies its own ViewData type here.
        mContent = new Content(activity, inflater, container, (ResetPwdViewProxy.ViewData) viewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing and then nulling mContent turns every later proxy callback that checks mContent
        // into a no-op once the view is gone.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    /**
     * Single live content helper; null before the first successful init and after the view is
     * destroyed.
     */
    private Content mContent;

    /**
     * Holds the inflated layout and the two panels; mViewData comes from the base helper and is
     * shared by Content, ResetByPhone and ResetByEmail, so a flag changed in one place is seen by
     * every panel on the next render.
     */
    class Content extends CompareViewDataContentViewHelper<ResetPwdViewProxy.ViewData> {

        @BindView(R.id.close)
        View mClose;

        @BindView(R.id.by_phone)
        TextView mByPhone;

        @BindView(R.id.by_email)
        TextView mByEmail;

        @BindView(R.id.container_for_phone)
        ViewGroup mContainerPhone;

        @BindView(R.id.container_for_email)
        ViewGroup mContainerEmail;

        private final ResetByPhone mResetByPhone;
        private final ResetByEmail mResetByEmail;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, ResetPwdViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_module_session_resetpwd_view, viewData);
            // Fields must be bound before anything below, because the panels are built on
            // mContainerPhone and mContainerEmail.
            ButterKnife.bind(this, mRootView);

            ViewUtil.onClick(mClose, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Each listener first reports the click to the GrowingIO agent, then does its
                    // own work.
                    VdsAgent.onClick(this, v);
                    requestFinishActivity();
                }
            });

            // Both panels are built after binding and before the first fillContentInternal call,
            // which dereferences them; their constructors also read mViewData, so it must already
            // be set by the super constructor.
            mResetByPhone = new ResetByPhone(mContainerPhone);
            mResetByEmail = new ResetByEmail(mContainerEmail);

            ViewUtil.onClick(mByPhone, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The keyboard is dismissed from the phone field on either tab click, even
                    // when the tab is already selected.
                    SystemUtil.hideSoftKeyboard(mResetByPhone.mInputPhone);
                    // Re-selecting the active tab returns early, so no redundant re-render
                    // happens.
                    if (mViewData.byPhone) {
                        return;
                    }
                    mViewData.byPhone = true;
                    fillContentInternal();
                }
            });
            ViewUtil.onClick(mByEmail, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    SystemUtil.hideSoftKeyboard(mResetByPhone.mInputPhone);
                    if (!mViewData.byPhone) {
                        return;
                    }
                    mViewData.byPhone = false;
                    fillContentInternal();
                }
            });

            // Renders the initial tab from mViewData.byPhone.
            fillContentInternal();
        }

        @Override
        protected void onViewDataChanged() {
            // Any change to the view data re-applies tab selection and panel visibility.
            fillContentInternal();
        }

        /**
         * Example: byPhone false and byEmailStep2 true makes the phone tab plain and its panel
         * GONE, the email tab selected and bold, and inside the email panel step one GONE and step
         * two VISIBLE with targetEmail shown.
         */
        private void fillContentInternal() {
            if (mViewData.byPhone) {
                mByPhone.setSelected(true);
                // Fake bold on the paint gives the active tab a bold look without changing its
                // typeface.
                mByPhone.getPaint().setFakeBoldText(true);
                mResetByPhone.show();

                mByEmail.setSelected(false);
                mByEmail.getPaint().setFakeBoldText(false);
                mResetByEmail.hide();

            } else {

                mByPhone.setSelected(false);
                mByPhone.getPaint().setFakeBoldText(false);
                mResetByPhone.hide();

                mByEmail.setSelected(true);
                mByEmail.getPaint().setFakeBoldText(true);
                mResetByEmail.show();
            }
        }

        /**
         * Phone reset panel: handles the country code choice, SMS code sending and form
         * validation, then submits all four values to the proxy.
         */
        class ResetByPhone {

            @BindView(R.id.input_country_code)
            TextView mInputCountryCode;

            @BindView(R.id.input_phone)
            EditText mInputPhone;

            @BindView(R.id.input_phone_clear)
            View mInputPhoneClear;

            @BindView(R.id.input_smscode)
            TextView mInputSmscode;

            @BindView(R.id.input_smscode_send)
            TextView mInputSendSmscodeSend;

            @BindView(R.id.input_password)
            EditText mInputPassword;

            @BindView(R.id.input_password_type)
            ImageView mInputPasswordType;

            @BindView(R.id.input_error_msg)
            TextView mInputErrorMsg;

            @BindView(R.id.input_submit)
            View mInputSubmit;

            /**
             * Sends the raw text of phone, SMS code and password, without trimming, together with
             * the country code currently stored in mViewData; nothing is sent when the activity or
             * the proxy is missing, and the activity is checked only as a guard.
             */
            private void onSubmitClick() {
                final Activity activity = getActivity();
                if (activity == null) {
                    Timber.e("activity is null");
                    return;
                }
                final ResetPwdViewProxy proxy = getDefaultViewProxy();
                if (proxy == null) {
                    Timber.e("proxy is null");
                    return;
                }
                // 先收起键盘
                SystemUtil.hideSoftKeyboard(mInputPhone);
                // 提交
                proxy.resetPasswordByPhone(mViewData.countryCodeItem,
                        mInputPhone.getText().toString(), mInputSmscode.getText().toString(), mInputPassword.getText().toString());
            }

            /**
             * Root of the phone panel; show and hide toggle only this view.
             */
            final View mView;

            ResetByPhone(View view) {
                mView = view;
                ButterKnife.bind(this, mView);

                // Runs before the SMS helper is built so the country code label and its tag
                // already reflect the view data; a null countryCodeItem leaves the label
                // untouched.
                updateCountryCode(mViewData.countryCodeItem);

                InputHelper.bindInputClearEvent(mInputPhone, mInputPhoneClear);
                InputHelper.bindPassportInputType(mInputPassword, mInputPasswordType);

                // 验证码发送
                mPhoneSmsValidatorViewHelper2 = new PhoneSmsValidatorViewHelper(mInputCountryCode, mInputPhone, mInputSmscode, mInputSendSmscodeSend, null) {
                    // The SMS helper asks this hook to send a code; it reports false when no proxy
                    // is available and true once the request is handed to the proxy, whose outcome
                    // comes back later through notifySmsCodeSendResult.
                    @Override
                    protected boolean onSendSmsCodeForPhone(TrustedCountryCodeItem countryCodeItem, String phone) {
                        final ResetPwdViewProxy proxy = getDefaultViewProxy();
                        if (proxy == null) {
                            return false;
                        }
                        proxy.sendSmsCodeForPhone(countryCodeItem, phone);
                        return true;
                    }
                };

                // 表单校验
                FormValidator.bind(
                        new FormValidator.InputView[]{
                                new FormValidator.InputViewFactory.TextViewInputView(mInputCountryCode) {
                                    // The country code entry and the phone entry report content
                                    // enabled by the same test: the phone text must match the
                                    // pattern for mViewData.countryCodeItem. The SMS code and
                                    // password entries use the factory's default check.
                                    @Override
                                    public boolean isContentEnable() {
                                        String phone = mInputPhone.getText().toString();
                                        return PassportRegexUtil.isValidPhone(mViewData.countryCodeItem, phone);
                                    }
                                },
                                new FormValidator.InputViewFactory.TextViewInputView(mInputPhone) {
                                    @Override
                                    public boolean isContentEnable() {
                                        String phone = mInputPhone.getText().toString();
                                        return PassportRegexUtil.isValidPhone(mViewData.countryCodeItem, phone);
                                    }
                                },
                                FormValidator.InputViewFactory.create(mInputSmscode),
                                FormValidator.InputViewFactory.create(mInputPassword),
                        },
                        new FormValidator.SubmitView[]{
                                FormValidator.SubmitViewFactory.create(mInputSubmit)
                        });

                // Tapping the country code opens the selector dialog instead of editing the text.
                ViewUtil.onClick(mInputCountryCode, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        startCountryCodeSelector();
                    }
                });

                ViewUtil.onClick(mInputSubmit, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        onSubmitClick();
                    }
                });
            }

            public void showInputErrorMsg(String errorMsg) {
                TextViewUtil.setWithAutoHideIfEmpty(mInputErrorMsg, errorMsg);
            }

            /**
             * Forwards the proxy's send result to the SMS helper that started the request.
             */
            public void notifySmsCodeSendResult(boolean success) {
                mPhoneSmsValidatorViewHelper2.notifySmsCodeSendResult(success);
            }

            /**
             * Created on first use and then reused, so the panel keeps one selector dialog
             * instance.
             */
            private CountryCodeSelectorDialog mCountryCodeSelectorDialog;

            private void startCountryCodeSelector() {
                // Uses the helper's mActivity rather than getActivity(); nothing opens while it is
                // null or finishing.
                if (mActivity == null) {
                    Timber.e("activity is null");
                    return;
                }
                if (mActivity.isFinishing()) {
                    Timber.e("activity is finishing");
                    return;
                }
                SystemUtil.hideSoftKeyboard(mInputPhone);
                if (mCountryCodeSelectorDialog != null) {
                    mCountryCodeSelectorDialog.getViewDialog().show();
                } else {
                    // A chosen item goes through updateCountryCode, which ignores a repeat of the
                    // current code.
                    mCountryCodeSelectorDialog = new CountryCodeSelectorDialog(mActivity) {
                        @Override
                        protected void onItemSelected(@NonNull TrustedCountryCodeItem countryCodeItem) {
                            updateCountryCode(countryCodeItem);
                        }
                    };
                    mCountryCodeSelectorDialog.getViewDialog().show();
                }
            }

            /**
             * Keeps the label, its tag under R.id.input_phone_code and mViewData.countryCodeItem
             * in step. Example: if the tag holds item A and A is selected again, equals matches
             * and nothing changes; selecting B stores B in the view data, replaces the tag and
             * shows B's countryCode. On the first call the tag is still null, so any non-null item
             * is applied.
             */
            private void updateCountryCode(TrustedCountryCodeItem countryCodeItem) {
                if (countryCodeItem == null) {
                    return;
                }
                TrustedCountryCodeItem old = (TrustedCountryCodeItem) mInputCountryCode.getTag(R.id.input_phone_code);
                if (countryCodeItem.equals(old)) {
                    return;
                }
                mViewData.countryCodeItem = countryCodeItem;
                mInputCountryCode.setTag(R.id.input_phone_code, countryCodeItem);
                mInputCountryCode.setText(countryCodeItem.countryCode);
            }

            /**
             * Built once in the constructor and the only target of notifySmsCodeSendResult.
             */
            private final PhoneSmsValidatorViewHelper mPhoneSmsValidatorViewHelper2;

            public void show() {
                mView.setVisibility(View.VISIBLE);
            }

            public void hide() {
                mView.setVisibility(View.GONE);
            }

        }

        /**
         * Email reset panel holding two steps in separate containers; byEmailStep2 in the shared
         * view data decides which step is visible.
         */
        class ResetByEmail {
            @BindView(R.id.container_for_email_step_1)
            ViewGroup mByEmailStep1;

            @BindView(R.id.container_for_email_step_2)
            ViewGroup mByEmailStep2;

            final View mView;

            final Step1 mStep1;
            final Step2 mStep2;

            ResetByEmail(View view) {
                mView = view;
                ButterKnife.bind(this, mView);

                mStep1 = new Step1(mByEmailStep1);
                mStep2 = new Step2(mByEmailStep2);

                // The initial step comes from the view data at construction time.
                if (!mViewData.byEmailStep2) {
                    mStep1.show();
                    mStep2.hide();
                } else {
                    mStep1.hide();
                    mStep2.show();
                }
            }

            /**
             * Re-reads byEmailStep2 each time the panel is shown, so a flag changed after
             * construction takes effect on the next fillContentInternal call, which showEmailStep2
             * relies on.
             */
            public void show() {
                mView.setVisibility(View.VISIBLE);

                if (!mViewData.byEmailStep2) {
                    mStep1.show();
                    mStep2.hide();
                } else {
                    mStep1.hide();
                    mStep2.show();
                }
            }

            public void hide() {
                // Hiding leaves the step visibility as it was; the next show sets it again.
                mView.setVisibility(View.GONE);
            }

            class Step1 {
                @BindView(R.id.input_email)
                EditText mInputEmail;

                @BindView(R.id.input_email_clear)
                View mInputEmailClear;

                @BindView(R.id.input_error_msg)
                TextView mInputErrorMsg;

                @BindView(R.id.input_submit)
                View mInputSubmit;

                final View mView;

                Step1(View view) {
                    mView = view;
                    ButterKnife.bind(this, mView);

                    InputHelper.bindInputClearEvent(mInputEmail, mInputEmailClear);

                    // The only validated entry tests the trimmed text with RegexUtil.isEmail, so
                    // leading or trailing spaces do not affect the result.
                    FormValidator.bind(
                            new FormValidator.InputView[]{
                                    new FormValidator.InputViewFactory.TextViewInputView(mInputEmail) {
                                        @Override
                                        public boolean isContentEnable() {
                                            return RegexUtil.isEmail(mInputEmail.getText().toString().trim());
                                        }
                                    }
                            },
                            new FormValidator.SubmitView[]{
                                    FormValidator.SubmitViewFactory.create(mInputSubmit)
                            });

                    ViewUtil.onClick(mInputSubmit, new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // The same trimmed text that is validated is what the proxy receives.
                            final String email = mInputEmail.getText().toString().trim();
                            final Activity activity = getActivity();
                            if (activity == null) {
                                Timber.e("activity is null");
                                return;
                            }
                            final ResetPwdViewProxy proxy = getDefaultViewProxy();
                            if (proxy == null) {
                                Timber.e("proxy is null");
                                return;
                            }
                            SystemUtil.hideSoftKeyboard(mInputEmail);
                            proxy.resetPasswordByEmail(email);
                        }
                    });
                }

                public void showInputErrorMsg(String errorMsg) {
                    TextViewUtil.setWithAutoHideIfEmpty(mInputErrorMsg, errorMsg);
                }

                public void show() {
                    mView.setVisibility(View.VISIBLE);
                }

                public void hide() {
                    mView.setVisibility(View.GONE);
                }
            }

            /**
             * Step two shows mViewData.targetEmail and offers a button that asks the proxy to open
             * the email web view.
             */
            class Step2 {
                @BindView(R.id.target_email)
                TextView mTargetEmail;

                @BindView(R.id.input_submit)
                View mInputSubmit;

                final View mView;

                Step2(View view) {
                    mView = view;
                    ButterKnife.bind(this, mView);

                    ViewUtil.onClick(mInputSubmit, new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            final Activity activity = getActivity();
                            if (activity == null) {
                                Timber.e("activity is null");
                                return;
                            }
                            final ResetPwdViewProxy proxy = getDefaultViewProxy();
                            if (proxy == null) {
                                Timber.e("proxy is null");
                                return;
                            }
                            proxy.openEmailWebView();
                        }
                    });

                    // Set here and again in show, so a targetEmail assigned after construction
                    // appears once step two is shown.
                    mTargetEmail.setText(mViewData.targetEmail);
                }

                public void show() {
                    mView.setVisibility(View.VISIBLE);

                    mTargetEmail.setText(mViewData.targetEmail);
                }

                public void hide() {
                    mView.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * Each null check below lets a proxy callback that arrives before init or after onDestroyView
     * return quietly.
     */
    @Override
    public void showByPhoneErrorMsg(final String errorMsg) {
        if (mContent == null) {
            return;
        }
        if (mContent.mResetByPhone == null) {
            return;
        }
        mContent.mResetByPhone.showInputErrorMsg(errorMsg);
    }

    @Override
    public void showByEmailErrorMsg(final String errorMsg) {
        if (mContent == null) {
            return;
        }
        if (mContent.mResetByEmail == null) {
            return;
        }
        // Errors for the email flow always go to step one's error text.
        if (mContent.mResetByEmail.mStep1 == null) {
            return;
        }
        mContent.mResetByEmail.mStep1.showInputErrorMsg(errorMsg);
    }

    /**
     * Does nothing when mContent is null, such as after the view is destroyed, even though the
     * rest needs only the activity.
     */
    @Override
    public void showPwdSigninView() {
        if (mContent == null) {
            return;
        }
        // The session is cleared before the new activities start. startActivities builds a back
        // stack from the array: PwdSigninActivity is shown on top, with SessionActivity and then
        // MainActivity beneath it for the back button.
        final Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        // 清除 session 信息
        SessionManager.getInstance().setSession(null);
        // 打开密码登录
        activity.startActivities(new Intent[]{MainActivity.startIntent(activity), SessionActivity.startIntent(activity), PwdSigninActivity.startIntent(activity)});
    }

    /**
     * Only re-renders; the switch to step two depends on mViewData.byEmailStep2 already being true
     * and byPhone being false, since ResetByEmail.show reads the flag and fillContentInternal
     * picks the panel.
     */
    @Override
    public void showEmailStep2() {
        if (mContent != null) {
            mContent.fillContentInternal();
        }
    }

    @Override
    public void startSigninView() {
        final Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is nul");
            return;
        }
        activity.startActivity(SessionActivity.startIntent(activity));
    }

    /**
     * The dialog shows a fixed message; errorCode and errorMessage are not used.
     */
    @Override
    public void onUserInBlackList(final int errorCode, final String errorMessage) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        new SimpleMessageConfirmDialog(activity, "您已被加入黑名单，请联系站酷").getViewDialog().show();
    }

    @Override
    public void notifySmsCodeSendResult(final boolean success) {
        if (mContent == null) {
            return;
        }
        if (mContent.mResetByPhone == null) {
            return;
        }
        mContent.mResetByPhone.notifySmsCodeSendResult(success);
    }

    /**
     * Passes uid, cookie and nickname straight into the PerfectInfoActivity intent; like
     * startSigninView it does not require mContent.
     */
    @Override
    public void startPerfectCommunityInfo(final int uid, final String cookie, final String nickName) {
        final Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        activity.startActivity(PerfectInfoActivity.startIntent(activity, uid, cookie, nickName));
    }

}
