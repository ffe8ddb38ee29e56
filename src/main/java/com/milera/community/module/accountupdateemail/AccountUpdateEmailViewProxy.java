/*
 * Holds the logic behind the email update screen. The background init only checks that a session
 * exists and returns an empty ViewData. requestSubmit sends the trimmed address to the passport
 * API's updateEmail and, if that succeeds, calls resendEmail. Results come back on the main thread
 * and go to the view's showErrorMsg or notifyEmailSendSuccess. The subscription is passed to
 * replaceDefaultRequestHolder.
 */
package com.milera.community.module.accountupdateemail;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedSimpleInfo;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.util.SessionRequiredGlobalInitErrorHelper;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class AccountUpdateEmailViewProxy extends BaseViewProxy<AccountUpdateEmailView> {

    /***************************************************************************************************************************************
     * # proxy
     ***************************************************************************************************************************************/

    public AccountUpdateEmailViewProxy(AccountUpdateEmailView view) {
        super(view);
    }

    @Override
    public void requestUpdateContentViewIfChanged() {
        super.requestUpdateContentViewIfChanged();

        // The sync notify is triggered after every base update request.
        mSimpleSyncNotify.notifySync();
    }

    /***************************************************************************************************************************************
     * # on ready
     ***************************************************************************************************************************************/

    @Override
    public void onReady() {

    }

    /***************************************************************************************************************************************
     * # init
     ***************************************************************************************************************************************/

    /**
     * SessionRequired
     */
    private final SessionRequiredGlobalInitErrorHelper.SimpleSyncNotify mSimpleSyncNotify = new SessionRequiredGlobalInitErrorHelper.SimpleSyncNotify();

    @Override
    protected AccountUpdateEmailViewProxy.ViewData onInitBackground() {
        // Called first, before the session check below.
        LocalManagersInitHelper.touch();

        AccountUpdateEmailView view = getView();
        // Returning null when the view is gone ends init without ViewData.
        if (view == null) {
            Timber.e("view is null");
            return null;
        }
        view.getExtParam();

        // Both overrides are reset on every init, so settings from an earlier run do not carry
        // over into this check.
        getInitErrorHelper().setCustomContentViewCreator(null);

        mSimpleSyncNotify.setSessionRequiredOverlay(null);

        ViewData viewData = new ViewData();

        // ## check session
        if (SessionRequiredGlobalInitErrorHelper.setCustomInitError(getInitErrorHelper(), mSimpleSyncNotify)) {
            throw new IllegalAccessError("fail to get account setting, session not found");
        }

        return viewData;
    }

    /***************************************************************************************************************************************
     * # view data
     ***************************************************************************************************************************************/

    class ViewData extends SessionCompareViewData {

        /**
         * Private, so instances come only from this proxy's init.
         */
        private ViewData() {
        }
    }

    /***************************************************************************************************************************************
     * # user
     ***************************************************************************************************************************************/

    public void requestSubmit(final String _inputEmail) {
        AccountUpdateEmailView view = getView();
        if (view == null) {
            Timber.e("view is null");
            return;
        }
        // Any earlier error message is replaced with null before the request starts.
        view.showErrorMsg(null);
        view.getExtParam();

        final String finalInputEmail = _inputEmail != null ? _inputEmail.trim() : _inputEmail;
        replaceDefaultRequestHolder(
                ApiManager.getInstance()
                        .getPassportApi()
                        .updateEmail(finalInputEmail)
                        .map(new Function<TrustedResponse<TrustedSimpleInfo>, TrustedResponse<TrustedSimpleInfo>>() {
                            @Override
                            public TrustedResponse<TrustedSimpleInfo> apply(TrustedResponse<TrustedSimpleInfo> response) throws Exception {
                                // A non-zero code from updateEmail goes straight to the
                                // subscriber, which shows its message.
                                if (response.code != 0) {
                                    // 拦截请求, 不再处理
                                    return response;
                                }

                                // This runs on the io thread, so blockingGet waits there for
                                // resendEmail. Its response replaces the update response, so the
                                // screen shows success only when both calls return code 0, and an
                                // exception here reaches the error consumer.
                                TrustedResponse<TrustedSimpleInfo> ignoreResponse = (TrustedResponse) ApiManager.getInstance().getPassportApi().resendEmail().blockingGet();
                                return ignoreResponse;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                            @Override
                            public void accept(TrustedResponse<TrustedSimpleInfo> response) throws Exception {
                                // The view is looked up again because it may be gone once the
                                // request finishes.
                                AccountUpdateEmailView view = getView();
                                if (view == null) {
                                    return;
                                }

                                // Shows the server message for either failed call; only code 0
                                // moves on.
                                if (response.code != 0) {
                                    view.showErrorMsg(response.message);
                                    return;
                                }

                                view.notifyEmailSendSuccess(finalInputEmail);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();

                                AccountUpdateEmailView view = getView();
                                if (view == null) {
                                    return;
                                }
                                // With no active network the poor-network message is shown; any
                                // other error shows the busy-service message.
                                if (!NetworkUtil.hasActiveNetwork()) {
                                    view.showErrorMsg("网络不给力");
                                } else {
                                    view.showErrorMsg("服务繁忙，请稍候");
                                }
                            }
                        }));
    }

}
