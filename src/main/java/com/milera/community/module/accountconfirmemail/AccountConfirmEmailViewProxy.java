/*
 * Loads data and carries out the actions of the confirm-email screen. Background init checks the
 * session through the shared init-error helper, then either returns empty view data or ends with
 * an error. The fragment's click handlers call the two request methods. Opening webmail is worked
 * out locally from the address's domain, while resending calls the passport API on an IO thread
 * and reports the result through the view on the main thread.
 */
package com.milera.community.module.accountconfirmemail;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedSimpleInfo;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.module.accountupdateemail.AccountPassportUpdateEmailParam;
import com.milera.community.util.SessionRequiredGlobalInitErrorHelper;
import com.milera.community.util.ToastUtil;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.SystemUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class AccountConfirmEmailViewProxy extends BaseViewProxy<AccountConfirmEmailView> {

    public AccountConfirmEmailViewProxy(AccountConfirmEmailView view) {
        super(view);
    }

    /**
     * Kept for the proxy's lifetime so the session error state set during init is notified again
     * on each content update request.
     */
    private final SessionRequiredGlobalInitErrorHelper.SimpleSyncNotify mSimpleSyncNotify = new SessionRequiredGlobalInitErrorHelper.SimpleSyncNotify();

    /**
     * Has no fields of its own; comparison comes from SessionCompareViewData.
     */
    class ViewData extends SessionCompareViewData {
        private ViewData() {}
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        AccountConfirmEmailView view = getView();
        if (view == null) {
            Timber.e("view is null");
            return null;
        }
        view.getExtParam();
        // Resets any custom error content and overlay left by a previous init before the session
        // check can set them again.
        getInitErrorHelper().setCustomContentViewCreator(null);
        mSimpleSyncNotify.setSessionRequiredOverlay(null);
        ViewData viewData = new ViewData();
        // When the helper returns true, init ends with an error about the missing session instead
        // of returning view data.
        if (SessionRequiredGlobalInitErrorHelper.setCustomInitError(getInitErrorHelper(), mSimpleSyncNotify)) {
            throw new IllegalAccessError("fail to get account setting, session not found");
        }
        return viewData;
    }

    @Override
    public void onReady() {}

    @Override
    public void requestUpdateContentViewIfChanged() {
        super.requestUpdateContentViewIfChanged();

        mSimpleSyncNotify.notifySync();
    }

    public void requestOpenEmailWebPage() {
        AccountConfirmEmailView view = getView();
        if (view == null) {
            Timber.e("view is null");
            return;
        }
        view.showErrorMsg(null);

        AccountPassportUpdateEmailParam extParam = view.getExtParam();

        String email = extParam.email;
        int indexAt = email.lastIndexOf("@");
        if (indexAt <= 0) {
            view.showErrorMsg("邮箱地址不合法");
            return;
        }
        SystemUtil.openView("https://mail." + email.substring(indexAt + 1));
    }

    public void requestResendEmail(String email) {
        AccountConfirmEmailView view = getView();
        if (view == null) {
            Timber.e("view is null");
            return;
        }
        view.showErrorMsg(null);

        // The call runs on the IO scheduler and its callbacks on the main thread, where the view
        // is touched.
        replaceDefaultRequestHolder(ApiManager.getInstance().getPassportApi().resendEmail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public void accept(TrustedResponse<TrustedSimpleInfo> trustedResponse) throws Exception {
                        AccountConfirmEmailView view = getView();
                        if (view == null) {
                            return;
                        }
                        // A non-zero code is a server-side failure whose message is shown; code 0
                        // gets a success toast.
                        if (trustedResponse.code != 0) {
                            view.showErrorMsg(trustedResponse.message);
                            return;
                        }
                        ToastUtil.show("发送成功");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        AccountConfirmEmailView view = getView();
                        if (view == null) {
                            return;
                        }
                        // Failures are split by connectivity: with no active network the network
                        // message is shown, and any other failure gets the server-busy message.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            view.showErrorMsg("网络不给力");
                            return;
                        }
                        view.showErrorMsg("服务繁忙，请稍候");
                    }
                }));
    }

}
