package com.milera.community.module.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.SimpleMessage3ConfirmDialog;
import com.milera.community.module.ext.countrycode.CountryCodeSelectorDialog;
import com.milera.community.module.session.passportbindphone.PassportBindPhoneActivity;
import com.milera.community.module.session.passportbindphone.PassportBindPhoneParam;
import com.milera.community.module.session.perfectinfo.PerfectInfoActivity;
import com.milera.community.module.session.pwdsignin.PwdSigninActivity;
import com.milera.community.module.session.signup.SignupActivity;
import com.milera.community.util.InputHelper;
import com.milera.community.util.TextViewUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.ext.share.process.ProcessShareHelper;
import com.milera.inkstone.ext.share.process.entity.QQAuthInfo;
import com.milera.inkstone.ext.share.process.entity.WeiboAuthInfo;
import com.milera.inkstone.ext.share.process.entity.WeixinAuthInfo;
import com.milera.inkstone.lang.FormValidator;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.SystemUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

/**
 * Sign-in screen offering phone plus SMS code, a password sign-in link, WeChat, QQ and Weibo
 * authorization, and signup. The proxy does the requests, and results come back through the
 * SessionView methods.
 */
public class SessionViewFragment extends BaseViewFragment<SessionViewProxy> implements SessionView {

    /*
     * 参数
     */
    private TrustedCountryCodeItem mParamCountryCodeItem;
    /**
     * This is only read when mParamCountryCodeItem is non-null, so a phone passed without a
     * country code is ignored.
     */
    private String mParamPhone;
    /*
     * 控件
     */
    @Nullable
    private Content mContent;

    public static SessionViewFragment newInstance() {
        Bundle args = new Bundle();
        SessionViewFragment fragment = new SessionViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    protected SessionViewProxy newDefaultViewProxy() {
        return new SessionViewProxy(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            // The prefill is read only when "extra.text1" equals "with_phone". Calling equals on
            // the literal keeps a missing extra from throwing.
            if (intent != null
                    && "with_phone".equals(intent.getStringExtra("extra.text1"))) {
                mParamCountryCodeItem = intent.getParcelableExtra("extra.object1");
                mParamPhone = intent.getStringExtra("extra.text2");
            }
        }
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup wrapper, @NonNull DynamicViewData newViewData) {
        // The previous Content is closed before a new one is built, because this may run more than
        // once while the view exists.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, wrapper, (SessionViewProxy.ViewData) newViewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Proxy callbacks check mContent for null, so results that arrive after the view is gone
        // are dropped.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        // Whenever this runs and a session exists, the screen finishes, whichever path created the
        // session.
        if (SessionManager.getInstance().hasSession()) {
            Timber.v("found session onUpdateContentViewIfChanged");
            closeSelf();
        }
    }

    @Override
    public void notifySmsCodeSendResult(TrustedCountryCodeItem countryCodeItem, String phone, boolean success) {
        if (mContent != null) {
            mContent.notifySmsCodeSendResult(countryCodeItem, phone, success);
        }
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        if (mContent != null) {
            mContent.showErrorMsg(errorMsg);
        }
    }

    @Override
    public void closeSelf() {
        requestFinishActivity();
    }

    @Override
    public void onUserInBlackList(int userBit, String contact) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        // Only the confirm text is set. Nothing waits on the dialog.
        SimpleMessage3ConfirmDialog dialog = new SimpleMessage3ConfirmDialog(activity, "您已被加入黑名单，请联系站酷");
        dialog.setConfirmText("确定");
        dialog.getViewDialog().show();
    }

    @Override
    public void showPhoneNotExists(TrustedCountryCodeItem countryCodeItem, String phone) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        SimpleMessage3ConfirmDialog dialog = new SimpleMessage3ConfirmDialog(activity, "该手机号码尚未注册") {
            @Override
            protected void onBtnConfirmClick() {
                super.onBtnConfirmClick();

                // Falls back to -1 when no country code item was given.
                int countryCodeId = -1;
                if (countryCodeItem != null) {
                    countryCodeId = countryCodeItem.id;
                }

                // The four-argument overload prefills the phone. This path passes -1 and a null
                // uid, while onSignupClick passes 0.
                SessionViewFragment.this.signup(-1, null, phone, countryCodeId);
            }
        };
        dialog.setConfirmText("前去注册");
        dialog.getViewDialog().show();
    }

    @Override
    public void startPerfectCommunityInfo(int contact, String uid, String expiresIn) {
        Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        activity.startActivity(PerfectInfoActivity.startIntent(activity, contact, uid, expiresIn));
    }

    @Override
    public void startPassportBindPhone(PassportBindPhoneParam param) {
        Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        activity.startActivity(PassportBindPhoneActivity.startIntent(activity, param));
    }

    @Override
    public void signup(int contact, String uid) {
        Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        activity.startActivity(SignupActivity.startIntent(activity, contact, uid));
    }

    public void signup(int contact, String uid, String phone, int countryId) {
        Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        activity.startActivity(SignupActivity.startIntent(activity, contact, uid, phone, countryId));
    }

    /**
     * Owns the inflated view for one ViewData and receives third-party authorization results. It
     * exists only between showInitSuccessContentView and onDestroyView.
     */
    class Content extends DynamicFragment.ContentViewHelper implements ProcessShareHelper.AuthResultReceiver {

        /*
         * 控件
         */
        // @formatter:off
        @BindView(R.id.input_country_code)  TextView    mInputCountryCode;
        @BindView(R.id.input_phone)         EditText    mInputPhone;
        @BindView(R.id.input_phone_clear)   View        mInputPhoneClear;
        @BindView(R.id.input_error_msg)     TextView    mInputErrorMsg;
        @BindView(R.id.input_submit)        View        mInputSubmit;

        @BindView(R.id.signin_with_pwd)     View        mSigninWithPwd;
        @BindView(R.id.third_weixin)        View        mThirdWeixin;
        @BindView(R.id.third_qq)            View        mThirdQQ;
        @BindView(R.id.third_weibo)         View        mThirdWeibo;
        @BindView(R.id.close)               View        mClose;

        @BindView(R.id.signup)              View        mSignup;
        // @formatter:on

        /*
         * 状态
         */
        private final SessionViewProxy.ViewData mViewData;

        /**
         * Both dialogs are created on first use and then reused for the life of this Content.
         */
        private CountryCodeSelectorDialog       mCountryCodeSelectorDialog;
        private SessionViewSmsCodeValidatorDialog mSessionViewSmsCodeValidatorDialog;

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup wrapper, SessionViewProxy.ViewData viewData) {
            super(activity, layoutInflater, wrapper, R.layout.zcool_module_session_view);

            mViewData = viewData;

            // This must run after super inflates mRootView and before any bound field is used
            // below.
            ButterKnife.bind(this, mRootView);

            // After a view rebuild these intent values are applied again and overwrite whatever
            // country code the user picked, because updateCountryCode also writes
            // mViewData.countryCodeItem.
            if (mParamCountryCodeItem != null) {
                // 使用参数传入的国家码与手机号
                updateCountryCode(mParamCountryCodeItem);
                mInputPhone.setText(mParamPhone);
            } else {
                // Restores the country code kept in ViewData, so a selection survives rebuilding
                // Content.
                updateCountryCode(mViewData.countryCodeItem);
            }

            InputHelper.bindInputClearEvent(mInputPhone, mInputPhoneClear);

            FormValidator.bind(
                    new FormValidator.InputView[]{
                            FormValidator.InputViewFactory.create(mInputPhone)
                    },
                    new FormValidator.SubmitView[]{
                            FormValidator.SubmitViewFactory.create(mInputSubmit)
                    }
            );

            ViewUtil.onClick(mInputCountryCode, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCountryCodeSelector();
                }
            });

            ViewUtil.onClick(mInputSubmit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubmitClick();
                }
            });

            ViewUtil.onClick(mSigninWithPwd, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSigninWithPwdClick();
                }
            });

            ViewUtil.onClick(mThirdWeixin, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = SessionViewFragment.this.getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    // This runs before any receiver is installed, so when the client is missing
                    // the current target stays untouched.
                    if (!ProcessShareHelper.isSupportWeixinAppAuth(activity)) {
                        ToastUtil.show("没有安装微信客户端, 或者客户端版本不支持");
                        return;
                    }

                    // The receiver is installed before the auth request so the result reaches this
                    // Content. Each click replaces the previous target, and only this provider's
                    // three callbacks are forwarded.
                    setProcessAuthResultReceiverWrapperTarget(new ProcessShareHelper.SimpleAuthResultReceiver() {
                        @Override
                        public void onWeixinAuthSuccess(@NonNull WeixinAuthInfo weixinAuthInfo) {
                            super.onWeixinAuthSuccess(weixinAuthInfo);
                            Content.this.onWeixinAuthSuccess(weixinAuthInfo);
                        }

                        @Override
                        public void onWeixinAuthCancel() {
                            super.onWeixinAuthCancel();
                            Content.this.onWeixinAuthCancel();
                        }

                        @Override
                        public void onWeixinAuthFail() {
                            super.onWeixinAuthFail();
                            Content.this.onWeixinAuthFail();
                        }
                    });
                    ProcessShareHelper.requestWeixinAuth(activity);
                }
            });

            ViewUtil.onClick(mThirdQQ, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = SessionViewFragment.this.getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    if (!ProcessShareHelper.isSupportQQAppAuth(activity)) {
                        ToastUtil.show("没有安装 QQ 客户端, 或者客户端版本不支持");
                        return;
                    }

                    setProcessAuthResultReceiverWrapperTarget(new ProcessShareHelper.SimpleAuthResultReceiver() {
                        @Override
                        public void onQQAuthSuccess(@NonNull QQAuthInfo qqAuthInfo) {
                            super.onQQAuthSuccess(qqAuthInfo);
                            Content.this.onQQAuthSuccess(qqAuthInfo);
                        }

                        @Override
                        public void onQQAuthCancel() {
                            super.onQQAuthCancel();
                            Content.this.onQQAuthCancel();
                        }

                        @Override
                        public void onQQAuthFail() {
                            super.onQQAuthFail();
                            Content.this.onQQAuthFail();
                        }
                    });
                    ProcessShareHelper.requestQQAuth(activity);
                }
            });

            ViewUtil.onClick(mThirdWeibo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = SessionViewFragment.this.getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    if (!ProcessShareHelper.isSupportWeiboAppAuth(activity)) {
                        ToastUtil.show("没有安装微博客户端, 或者客户端版本不支持");
                        return;
                    }

                    setProcessAuthResultReceiverWrapperTarget(new ProcessShareHelper.SimpleAuthResultReceiver() {
                        @Override
                        public void onWeiboAuthSuccess(@NonNull WeiboAuthInfo weiboAuthInfo) {
                            super.onWeiboAuthSuccess(weiboAuthInfo);
                            Content.this.onWeiboAuthSuccess(weiboAuthInfo);
                        }

                        @Override
                        public void onWeiboAuthCancel() {
                            super.onWeiboAuthCancel();
                            Content.this.onWeiboAuthCancel();
                        }

                        @Override
                        public void onWeiboAuthFail() {
                            super.onWeiboAuthFail();
                            Content.this.onWeiboAuthFail();
                        }
                    });
                    ProcessShareHelper.requestWeiboAuth(activity);
                }
            });

            ViewUtil.onClick(mClose, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SessionViewFragment.this.requestFinishActivity();
                }
            });

            ViewUtil.onClick(mSignup, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSignupClick();
                }
            });
        }

        private void startCountryCodeSelector() {
            if (isAbort()) {
                return;
            }

            SystemUtil.hideSoftKeyboard(mInputPhone);

            // Reusing the dialog keeps its state between openings. The keyboard is hidden first so
            // it is out of the way.
            if (mCountryCodeSelectorDialog != null) {
                mCountryCodeSelectorDialog.getViewDialog().show();
            } else {
                mCountryCodeSelectorDialog = new CountryCodeSelectorDialog(mActivity) {
                    @Override
                    protected void onItemSelected(@NonNull TrustedCountryCodeItem item) {
                        Content.this.updateCountryCode(item);
                    }
                };
                mCountryCodeSelectorDialog.getViewDialog().show();
            }
        }

        /**
         * This is the only place here that writes mViewData.countryCodeItem, so the code shown on
         * screen and the one sent on submit stay the same. A null item is ignored, and an item
         * equal to the one stored in the view tag changes nothing.
         */
        private void updateCountryCode(TrustedCountryCodeItem countryCodeItem) {
            if (countryCodeItem == null) {
                return;
            }

            TrustedCountryCodeItem tag = (TrustedCountryCodeItem) mInputCountryCode.getTag(R.id.input_phone_code);
            if (countryCodeItem.equals(tag)) {
                return;
            }

            mViewData.countryCodeItem = countryCodeItem;
            mInputCountryCode.setTag(R.id.input_phone_code, countryCodeItem);
            mInputCountryCode.setText(countryCodeItem.countryCode);
        }

        private void onSigninWithPwdClick() {
            Activity activity = SessionViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            SystemUtil.hideSoftKeyboard(mInputPhone);

            activity.startActivity(PwdSigninActivity.startIntent(activity));
        }

        private void onSubmitClick() {
            if (SessionViewFragment.this.getActivity() == null) {
                Timber.e("activity is null");
                return;
            }

            SessionViewProxy proxy = getDefaultViewProxy();
            if (proxy == null) {
                Timber.e("proxy is null");
                return;
            }

            SystemUtil.hideSoftKeyboard(mInputPhone);

            // The phone text is passed unchecked. The country code comes from mViewData, not from
            // the view tag.
            proxy.requestSendSmsCode(mViewData.countryCodeItem, mInputPhone.getText().toString());
        }

        /**
         * Only a successful send with a non-null country item and a non-null phone opens the SMS
         * dialog. A failure or a missing value leaves the screen unchanged.
         */
        public void notifySmsCodeSendResult(TrustedCountryCodeItem countryCodeItem, String phone, boolean success) {
            FragmentActivity activity = SessionViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            if (!success) {
                return;
            }

            if (countryCodeItem == null) {
                return;
            }

            if (phone == null) {
                return;
            }

            // The reused dialog is given the new number and its countdown is restarted before it
            // is shown again.
            if (mSessionViewSmsCodeValidatorDialog != null) {
                mSessionViewSmsCodeValidatorDialog.update(countryCodeItem, phone);
                mSessionViewSmsCodeValidatorDialog.startCountDown();
                mSessionViewSmsCodeValidatorDialog.getViewDialog().show();
            } else {
                mSessionViewSmsCodeValidatorDialog = new SessionViewSmsCodeValidatorDialog(countryCodeItem, phone, activity) {
                    @Override
                    protected void onInputSmsCodeSendClick(TrustedCountryCodeItem countryCodeItem, String phone) {
                        SessionViewProxy proxy = SessionViewFragment.this.getDefaultViewProxy();
                        if (proxy == null) {
                            Timber.e("proxy is null");
                            return;
                        }

                        proxy.requestSendSmsCode(countryCodeItem, phone);
                    }

                    @Override
                    protected void onSubmitClick(TrustedCountryCodeItem countryCodeItem, String phone, String smsCode) {
                        SessionViewProxy proxy = SessionViewFragment.this.getDefaultViewProxy();
                        if (proxy == null) {
                            Timber.e("proxy is null");
                            return;
                        }

                        proxy.signinWithSmscode(countryCodeItem, phone, smsCode);
                    }
                };
                mSessionViewSmsCodeValidatorDialog.getViewDialog().show();
            }
        }

        /**
         * Only one place shows an error at a time. While the SMS dialog is visible the error goes
         * there and the page message is cleared; otherwise it goes on the page and the dialog's
         * message is cleared.
         */
        public void showErrorMsg(String errorMsg) {
            if (mSessionViewSmsCodeValidatorDialog != null
                    && mSessionViewSmsCodeValidatorDialog.getViewDialog().isShown()) {
                TextViewUtil.setWithAutoHideIfEmpty(mInputErrorMsg, null);
                mSessionViewSmsCodeValidatorDialog.showErrorMsg(errorMsg);
            } else {
                TextViewUtil.setWithAutoHideIfEmpty(mInputErrorMsg, errorMsg);

                if (mSessionViewSmsCodeValidatorDialog != null) {
                    mSessionViewSmsCodeValidatorDialog.showErrorMsg(null);
                }
            }
        }

        /**
         * Passes 0 and a null uid with no phone prefill.
         */
        private void onSignupClick() {
            SessionViewFragment.this.signup(0, null);
        }

        /*
         * 第三方授权回调
         */

        // QQ 登入成功
        @Override
        public void onQQAuthSuccess(@NonNull QQAuthInfo qq) {
            Timber.v("onQQAuthSuccess access token:%s, open id:%s", qq.access_token, qq.openid);

            SessionViewProxy proxy = getDefaultViewProxy();
            if (proxy != null) {
                // QQ and Weibo share thirdSignIn and differ only in the fixed int argument (3
                // here, 2 for Weibo). If the proxy is null, the result is dropped without a
                // message.
                proxy.thirdSignIn(qq.access_token, qq.openid, 3, String.valueOf(qq.expires_in));
            }
        }

        // QQ 登入失败
        @Override
        public void onQQAuthFail() {
            Timber.v("onQQAuthFail");
            ToastUtil.show("QQ 授权失败");
        }

        // QQ 登入取消
        @Override
        public void onQQAuthCancel() {
            Timber.v("onQQAuthCancel");
            ToastUtil.show("QQ 授权取消");
        }

        // 微信登入成功
        @Override
        public void onWeixinAuthSuccess(@NonNull WeixinAuthInfo weixin) {
            Timber.v("onWeixinAuthSuccess code:%s, open id:%s", weixin.code, weixin.openId);

            SessionViewProxy proxy = getDefaultViewProxy();
            if (proxy != null) {
                // WeChat hands back a code rather than an access token, so it uses its own proxy
                // call.
                proxy.thirdSignInOfWeixin(weixin.code, weixin.openId);
            }
        }

        // 微信登入失败
        @Override
        public void onWeixinAuthFail() {
            Timber.v("onWeixinAuthFail");
            ToastUtil.show("微信授权失败");
        }

        // 微信登入取消
        @Override
        public void onWeixinAuthCancel() {
            Timber.v("onWeixinAuthCancel");
            ToastUtil.show("微信授权取消");
        }

        // 微博登入成功
        @Override
        public void onWeiboAuthSuccess(@NonNull WeiboAuthInfo weibo) {
            Timber.v("onWeiboAuthSuccess access token:%s, uid:%s", weibo.access_token, weibo.uid);

            SessionViewProxy proxy = getDefaultViewProxy();
            if (proxy != null) {
                proxy.thirdSignIn(weibo.access_token, weibo.uid, 2, String.valueOf(weibo.expires_in));
            }
        }

        // 微博登入失败
        @Override
        public void onWeiboAuthFail() {
            Timber.v("onWeiboAuthFail");
            ToastUtil.show("微博授权失败");
        }

        // 微博登入取消
        @Override
        public void onWeiboAuthCancel() {
            Timber.v("onWeiboAuthCancel");
            ToastUtil.show("微博授权取消");
        }
    }
}
