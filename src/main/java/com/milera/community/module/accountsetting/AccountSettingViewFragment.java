/*
 * Shows the account settings screen, listing the bound phone, the email and its verification
 * state, a password change entry, and QQ, Weibo and WeChat binding rows. A proxy supplies the
 * ViewData; each successful init replaces the inner Content, which inflates the layout, binds
 * views, wires clicks and fills the rows. Clicks either open other account screens or call proxy
 * requests to send email, bind or unbind. For binding, Content registers itself as the auth result
 * receiver before starting a client auth, and each auth success goes to the matching proxy bind
 * request. An optional PassportBindPhoneParam from the host intent switches the screen into a
 * second mode.
 */
package com.milera.community.module.accountsetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.accountconfirmemail.AccountConfirmEmailActivity;
import com.milera.community.module.accountmodifypwd.AccountModifyPwdActivity;
import com.milera.community.module.accountupdateemail.AccountPassportUpdateEmailParam;
import com.milera.community.module.accountupdateemail.AccountUpdateEmailActivity;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.module.ext.SimpleMessage2ConfirmDialog;
import com.milera.community.module.session.SessionActivity;
import com.milera.community.module.session.passportbindphone.PassportBindPhoneActivity;
import com.milera.community.module.session.passportbindphone.PassportBindPhoneParam;
import com.milera.account.activity.AccountVerifyPhoneActivity;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.ext.share.process.ProcessShareHelper;
import com.milera.inkstone.ext.share.process.entity.QQAuthInfo;
import com.milera.inkstone.ext.share.process.entity.WeiboAuthInfo;
import com.milera.inkstone.ext.share.process.entity.WeixinAuthInfo;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class AccountSettingViewFragment extends BaseViewFragment<AccountSettingViewProxy> implements AccountSettingView {

    /**
     * Returns a fragment with an empty arguments Bundle; all input comes later from the host
     * activity's intent in onCreate.
     */
    public static AccountSettingViewFragment newInstance() {
        Bundle args = new Bundle();
        AccountSettingViewFragment fragment = new AccountSettingViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read from the host intent in onCreate; null means the ordinary mode. When non-null,
     * mZcoolAccountPan is hidden, the longer unbind warning is used, and
     * onUpdateContentViewIfChanged does not force a re-init when there is no session.
     */
    private PassportBindPhoneParam mExtParam;
    /**
     * The live content view. It is replaced on each successful init and closed and cleared in
     * onDestroyView, so it is null whenever no layout is shown.
     */
    private Content mContent;

    @Override
    public PassportBindPhoneParam getExtParam() {
        return mExtParam;
    }

    /**
     * Opens SessionActivity; when the fragment is detached it only logs.
     */
    @Override
    public void directToSessionView() {
        Activity activity = getActivity();
        if(activity == null) {
            Timber.e("activity is null");
            return;
        }
        activity.startActivity(SessionActivity.startIntent(activity));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "extra.object1" extra leaves mExtParam null, which selects the ordinary mode.
        mExtParam = getActivity().getIntent().getParcelableExtra("extra.object1");
    }

    @Override
    protected AccountSettingViewProxy newDefaultViewProxy() {
        return new AccountSettingViewProxy(this);
    }

    /**
     * Closes any earlier Content before building the new one, so only one Content holds the layout
     * and click handlers at a time.
     */
    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container,
                                              @NonNull DynamicViewData viewData) {

        IOUtil.closeQuietly(mContent);

        // Assumes the proxy supplied an AccountSettingViewProxy.ViewData; any other
        // DynamicViewData type fails the cast.
        mContent = new Content(activity,  inflater,  container, (AccountSettingViewProxy.ViewData) viewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Closed and nulled after the base teardown, so later callbacks such as onBindStatusUpdate
        // find mContent null and do nothing.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    /**
     * Refreshes against the proxy's current data. With neither a session nor an ext param the
     * proxy is forced to re-init instead, and the current Content is not updated.
     */
    @Override
    public void onUpdateContentViewIfChanged() {

        AccountSettingViewProxy proxy = getDefaultViewProxy();
        if(proxy == null) {
            return;
        }

        if(!SessionManager.getInstance().hasSession()
                && getExtParam() == null) {
            proxy.forceReInit();
            return;
        }

        AccountSettingViewProxy.ViewData newContentData = (AccountSettingViewProxy.ViewData) proxy.getDynamicViewData();
        // Skipped when no Content exists yet or the proxy has no data.
        if(mContent != null && newContentData != null) {
            mContent.compareAndSetViewData(newContentData);
        }
    }

    /**
     * Ignored while no content view exists; otherwise Content forces a proxy re-init and refills
     * its rows.
     */
    @Override
    public void onBindStatusUpdate() {
        if(mContent != null) {
            mContent.onViewDataChanged();
        }
    }

    /**
     * Handles a confirmation email sent for the given address. It does nothing while no Content
     * exists, then opens the confirm email screen with a param whose only field set here is email.
     */
    @Override
    public void notifyEmailSendSuccess(String email) {
        if(mContent == null) {
            return;
        }

        Activity activity = getActivity();
        if(activity == null) {
            Timber.e("activity is null");
            return;
        }

        AccountPassportUpdateEmailParam param = new AccountPassportUpdateEmailParam();
        param.email = email;
        activity.startActivity(AccountConfirmEmailActivity.startIntent(activity, param));
    }

    /**
     * Owns one inflated layout and its bound views, and receives third-party auth results. The
     * constructor binds first, then wires clicks, then fills the rows. Every handler reads
     * mViewData when it runs, not when it was wired.
     */
    class Content extends CompareViewDataContentViewHelper<AccountSettingViewProxy.ViewData> implements ProcessShareHelper.AuthResultReceiver {

        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, @NonNull AccountSettingViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_module_accountsetting_view, viewData);

            // Must run before any m* view field is used; a layout lacking any bound id throws
            // here.
            ButterKnife.bind(this, mRootView);

            ViewUtil.onClick(mBack, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountSettingViewFragment.this.requestFinishActivity();
                }
            });

            // Picks the mode once per Content. The panel visibility and the unbind message stay
            // fixed until a new Content is built.
            if(AccountSettingViewFragment.this.getExtParam() == null) {
                mZcoolAccountPan.setVisibility(View.VISIBLE);

                mUnbindConfirmMessage = "确认解绑？";

            }else{
                mZcoolAccountPan.setVisibility(View.GONE);

                mUnbindConfirmMessage = "解绑后帐号将会作废，退出后无法再次登录，确认解绑？";
            }

            ViewUtil.onClick(mItemBindPhonePan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without an ext param a fresh param is built and needInputPassport is set to
                    // false. With one, the handler works on copy() instead of the instance the
                    // fragment keeps.
                    PassportBindPhoneParam passportBindPhoneParam = AccountSettingViewFragment.this.getExtParam();
                    if(passportBindPhoneParam == null){
                        passportBindPhoneParam = new PassportBindPhoneParam();
                        // Reads the current mViewData. userId stays unset if there is no session
                        // or user.
                        if(mViewData.session != null && mViewData.session.user != null) {
                            passportBindPhoneParam.userId = mViewData.session.user.id;
                        }
                        passportBindPhoneParam.needInputPassport = false;
                    }else{
                        passportBindPhoneParam = passportBindPhoneParam.copy();
                    }

                    // An empty or null bindPhone opens the bind screen; any other value opens the
                    // verify phone screen.
                    if(TextUtils.isEmpty(mViewData.bindPhone)) {
                        startPassportBindPhone(passportBindPhoneParam);
                    }else {
                        startPassportUpdatePhone(passportBindPhoneParam);
                    }
                }
            });

            // Always opens the update email screen with a new empty param, whether or not an email
            // is bound.
            ViewUtil.onClick(mItemBindEmailPan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = AccountSettingViewFragment.this.getActivity();
                    if(activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    activity.startActivity(AccountUpdateEmailActivity.startIntent(activity, new AccountPassportUpdateEmailParam()));
                }
            });

            // This row is shown only for a bound, unverified email (see fillContentInternal). It
            // asks the proxy to resend to that address; the result arrives later through
            // notifyEmailSendSuccess.
            ViewUtil.onClick(mItemVerifyEmail, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountSettingViewProxy proxy = AccountSettingViewFragment.this.getDefaultViewProxy();
                    if(proxy == null) {
                        Timber.e("proxy is null");
                        return;
                    }

                    Activity activity = AccountSettingViewFragment.this.getActivity();
                    if(activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    // The address comes from the current mViewData.
                    proxy.requestResendEmail(mViewData.bindEmail);
                }
            });

            // Opens the password change screen, or only logs if the fragment is detached.
            ViewUtil.onClick(mModifyPwdPan, v -> {
                Activity hostActivity = AccountSettingViewFragment.this.getActivity();
                if(hostActivity == null) {
                    Timber.e("activity is null");
                    return;
                }

                hostActivity.startActivity(AccountModifyPwdActivity.startIntent(hostActivity));
            });

            // If QQ is bound, a confirm dialog leads to unbind. Otherwise the installed client is
            // checked and QQ auth starts. The outer proxy check stops the click early when no
            // proxy exists.
            ViewUtil.onClick(mItemBindQQ, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountSettingViewProxy proxy = AccountSettingViewFragment.this.getDefaultViewProxy();
                    if(proxy == null) {
                        Timber.e("proxy is null");
                        return;
                    }

                    FragmentActivity activity = AccountSettingViewFragment.this.getActivity();
                    if(activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    if(mViewData.bindInfo.bindQQ) {
                        new SimpleMessage2ConfirmDialog(activity, mUnbindConfirmMessage){

                            @Override
                            protected void onBtnConfirmClick() {
                                super.onBtnConfirmClick();

                                // The proxy is fetched again because confirmation happens later,
                                // when the outer reference may be stale or gone.
                                AccountSettingViewProxy proxy = AccountSettingViewFragment.this.getDefaultViewProxy();
                                if(proxy == null) {
                                    Timber.e("proxy is null");
                                    return;
                                }

                                proxy.requestUnbindQQ();
                            }
                        }.getViewDialog().show();

                    }else{
                        // Without a supported client, a toast is shown and no receiver is
                        // registered.
                        if(!ProcessShareHelper.isSupportQQAppAuth(activity)) {
                            ToastUtil.show("没有安装 QQ 客户端, 或者客户端版本不支持");
                            return;
                        }
                        // The receiver is set before the request so that the auth result reaches
                        // this Content's onQQAuth callbacks.
                        AccountSettingViewFragment.this.setProcessAuthResultReceiverWrapperTarget(Content.this);
                        ProcessShareHelper.requestQQAuth(activity);
                    }
                }
            });

            // Same flow as the QQ row, driven by bindSinaWeibo and ending in requestUnbindWeibo or
            // a Weibo auth request.
            ViewUtil.onClick(mItemBindWeibo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountSettingViewProxy proxy = AccountSettingViewFragment.this.getDefaultViewProxy();
                    if(proxy == null) {
                        Timber.e("proxy is null");
                        return;
                    }

                    FragmentActivity activity = AccountSettingViewFragment.this.getActivity();
                    if(activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    if(mViewData.bindInfo.bindSinaWeibo) {

                        new SimpleMessage2ConfirmDialog(activity, mUnbindConfirmMessage){

                            @Override
                            protected void onBtnConfirmClick() {
                                super.onBtnConfirmClick();

                                AccountSettingViewProxy proxy = AccountSettingViewFragment.this.getDefaultViewProxy();
                                if(proxy == null) {
                                    Timber.e("proxy is null");
                                    return;
                                }

                                proxy.requestUnbindWeibo();
                            }
                        }.getViewDialog().show();

                    }else{
                        if(!ProcessShareHelper.isSupportWeiboAppAuth(activity)) {
                            ToastUtil.show("没有安装微博客户端, 或者客户端版本不支持");
                            return;
                        }
                        AccountSettingViewFragment.this.setProcessAuthResultReceiverWrapperTarget(Content.this);
                        ProcessShareHelper.requestWeiboAuth(activity);
                    }
                }
            });

            // Same flow as the QQ row, driven by bindWeixin and ending in requestUnbindWechat or a
            // WeChat auth request.
            ViewUtil.onClick(mItemBindWechat, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountSettingViewProxy proxy = AccountSettingViewFragment.this.getDefaultViewProxy();
                    if(proxy == null) {
                        Timber.e("proxy is null");
                        return;
                    }

                    FragmentActivity activity = AccountSettingViewFragment.this.getActivity();
                    if(activity == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    if(mViewData.bindInfo.bindWeixin) {
                        new SimpleMessage2ConfirmDialog(activity, mUnbindConfirmMessage){

                            @Override
                            protected void onBtnConfirmClick() {
                                super.onBtnConfirmClick();

                                AccountSettingViewProxy proxy = AccountSettingViewFragment.this.getDefaultViewProxy();
                                if(proxy == null) {
                                    Timber.e("proxy is null");
                                    return;
                                }

                                proxy.requestUnbindWechat();
                            }
                        }.getViewDialog().show();

                    }else{
                        if(!ProcessShareHelper.isSupportWeixinAppAuth(activity)) {
                            ToastUtil.show("没有安装微信客户端, 或者客户端版本不支持");
                            return;
                        }
                        AccountSettingViewFragment.this.setProcessAuthResultReceiverWrapperTarget(Content.this);
                        ProcessShareHelper.requestWeixinAuth(activity);
                    }
                }
            });

            // Fills the rows only after every click handler is wired, so the first render already
            // reflects mViewData.
            fillContentInternal();
        }

        /**
         * Assigned in both constructor branches. The three unbind dialogs share it.
         */
        final String mUnbindConfirmMessage;

        /**
         * Filled by the ButterKnife bind call in the constructor and nulled again by the binding's
         * unbind.
         */
        @BindView(R.id.back)
        View mBack;
        @BindView(R.id.zcool_account_pan)
        View mZcoolAccountPan;

        @BindView(R.id.item_bind_phone_pan)
        View mItemBindPhonePan;
        @BindView(R.id.item_bind_phone_text)
        TextView mItemBindPhoneText;
        @BindView(R.id.item_bind_phone_status)
        TextView mItemBindPhoneStatus;

        @BindView(R.id.verify_email)
        View mItemVerifyEmail;
        @BindView(R.id.item_bind_email_pan)
        View mItemBindEmailPan;
        @BindView(R.id.item_bind_email_text)
        TextView mItemBindEmailText;
        @BindView(R.id.item_bind_email_status)
        TextView mItemBindEmailStatus;

        @BindView(R.id.item_modify_pwd_pan)
        View mModifyPwdPan;

        @BindView(R.id.item_third_bind_qq)
        View mItemBindQQ;
        @BindView(R.id.item_third_bind_qq_status)
        TextView mItemBindQQStatus;

        @BindView(R.id.item_third_bind_weibo)
        View mItemBindWeibo;
        @BindView(R.id.item_third_bind_weibo_status)
        TextView mItemBindWeiboStatus;

        @BindView(R.id.item_third_bind_wechat)
        View mItemBindWechat;
        @BindView(R.id.item_third_bind_wechat_status)
        TextView mItemBindWechatStatus;

        /**
         * Forces the proxy to re-init and then refills the rows from the current mViewData. If
         * there is no proxy it returns before either step, so the rows are left unchanged.
         */
        @Override
        protected void onViewDataChanged() {
            BaseViewProxy proxy = AccountSettingViewFragment.this.getDefaultViewProxy();
            if(proxy == null) {
                return;
            }

            proxy.forceReInit();

            fillContentInternal();
        }

        /**
         * Opens the phone bind screen with the prepared param, or only logs if the fragment is
         * detached.
         */
        public void startPassportBindPhone(PassportBindPhoneParam param) {

            Activity activity = AccountSettingViewFragment.this.getActivity();
            if(activity == null) {
                Timber.e("activity is null");
                return;
            }

            activity.startActivity(PassportBindPhoneActivity.startIntent(activity, param));
        }

        /**
         * Opens AccountVerifyPhoneActivity with a plain intent that carries no extras.
         */
        public void startPassportUpdatePhone(PassportBindPhoneParam param) {

            Activity activity = AccountSettingViewFragment.this.getActivity();
            if(activity == null) {
                Timber.e("activity is null");
                return;
            }

            activity.startActivity(new Intent(activity, AccountVerifyPhoneActivity.class));
        }

        /**
         * Renders mViewData, which must have non-null bindInfo. A phone or email status label is
         * enabled only when that value is non-empty. Each third-party status is enabled exactly
         * when its bind flag is true. For example, with bindEmail set and isEmailVerified false,
         * the email status reads as the change label, is enabled, and the verify row is shown.
         */
        private void fillContentInternal() {
            mItemBindPhoneText.setText(PassportRegexUtil.getHintPhone(mViewData.bindPhone));
            mItemBindPhoneStatus.setText(TextUtils.isEmpty(mViewData.bindPhone) ? "绑定" : "更换");
            mItemBindPhoneStatus.setEnabled(!TextUtils.isEmpty(mViewData.bindPhone));

            mItemBindEmailText.setText(PassportRegexUtil.getHintEmail(mViewData.bindEmail));
            mItemBindEmailStatus.setText(TextUtils.isEmpty(mViewData.bindEmail) ? "绑定" : "修改");
            mItemBindEmailStatus.setEnabled(!TextUtils.isEmpty(mViewData.bindEmail));
            // The verify row is hidden when no email is bound or the email is already verified.
            if(TextUtils.isEmpty(mViewData.bindEmail)
                    || mViewData.isEmailVerified) {
                mItemVerifyEmail.setVisibility(View.GONE);
            }else{
                mItemVerifyEmail.setVisibility(View.VISIBLE);
            }

            if(mViewData.bindInfo.bindQQ) {
                mItemBindQQStatus.setText("已绑定");
                mItemBindQQStatus.setEnabled(true);
            }else{
                mItemBindQQStatus.setText("未绑定");
                mItemBindQQStatus.setEnabled(false);
            }

            if(mViewData.bindInfo.bindSinaWeibo) {
                mItemBindWeiboStatus.setText("已绑定");
                mItemBindWeiboStatus.setEnabled(true);
            }else{
                mItemBindWeiboStatus.setText("未绑定");
                mItemBindWeiboStatus.setEnabled(false);
            }

            if(mViewData.bindInfo.bindWeixin) {
                mItemBindWechatStatus.setText("已绑定");
                mItemBindWechatStatus.setEnabled(true);
            }else{
                mItemBindWechatStatus.setText("未绑定");
                mItemBindWechatStatus.setEnabled(false);
            }
        }

        /**
         * Passes the QQ openid to the proxy's bind request. If the proxy is gone, the result is
         * dropped after logging.
         */
        @Override
        public void onQQAuthSuccess(@NonNull QQAuthInfo qqAuthInfo) {
            Timber.v("onQQAuthSuccess open id %s", qqAuthInfo.openid);

            AccountSettingViewProxy proxy = AccountSettingViewFragment.this.getDefaultViewProxy();
            if(proxy != null) {
                proxy.requestBindQQ(qqAuthInfo.openid);
            }
        }

        /**
         * Failure and cancel only log and show a toast; nothing reaches the proxy.
         */
        @Override
        public void onQQAuthFail() {
            Timber.v("onQQAuthFail");
            ToastUtil.show("QQ 授权失败");
        }

        @Override
        public void onQQAuthCancel() {
            Timber.v("onQQAuthCancel");
            ToastUtil.show("QQ 授权取消");
        }

        /**
         * WeChat binding needs both the auth code and the openId, passed in that order.
         */
        @Override
        public void onWeixinAuthSuccess(@NonNull WeixinAuthInfo weixinAuthInfo) {
            Timber.v("onWeixinAuthSuccess open id %s", weixinAuthInfo.openId);

            AccountSettingViewProxy proxy = AccountSettingViewFragment.this.getDefaultViewProxy();
            if(proxy != null) {
                proxy.requestBindWechat(weixinAuthInfo.code, weixinAuthInfo.openId);
            }
        }

        @Override
        public void onWeixinAuthFail() {
            Timber.v("onWeixinAuthFail");
            ToastUtil.show("微信授权失败");
        }

        @Override
        public void onWeixinAuthCancel() {
            Timber.v("onWeixinAuthCancel");
            ToastUtil.show("微信授权取消");
        }

        /**
         * Weibo binding uses only the uid from the auth result.
         */
        @Override
        public void onWeiboAuthSuccess(@NonNull WeiboAuthInfo weiboAuthInfo) {
            Timber.v("onWeiboAuthSuccess uid %s", weiboAuthInfo.uid);

            AccountSettingViewProxy proxy = AccountSettingViewFragment.this.getDefaultViewProxy();
            if(proxy != null) {
                proxy.requestBindWeibo(weiboAuthInfo.uid);
            }
        }

        /**
         * Weibo failure and cancel only log and toast.
         */
        @Override
        public void onWeiboAuthFail() {
            Timber.v("onWeiboAuthFail");
            ToastUtil.show("微博授权失败");
        }

        @Override
        public void onWeiboAuthCancel() {
            Timber.v("onWeiboAuthCancel");
            ToastUtil.show("微博授权取消");
        }
    }
}
