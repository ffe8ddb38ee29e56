/*
 * Drives the email password-reset request for ResetpwdEmailView. View data exists only once
 * SessionManager and SettingsManager are both initialised; the constructor tries this immediately
 * and onInitBackground tries again after touching LocalManagersInitHelper. submit sends the reset
 * email on an IO thread and handles the reply on the main thread. On success, openWebView derives
 * the mail provider's web address from the email domain and opens it; failures are shown as
 * toasts.
 */
package com.milera.community.module.session.resetpwd.email;

import android.text.TextUtils;

import com.okandroid.boot.lang.Log;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.SystemUtil;
import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.data.SessionManager;
import com.milera.community.data.SettingsManager;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedSimpleInfo;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ResetpwdEmailViewProxy extends BaseViewProxy<ResetpwdEmailView> {

    public ResetpwdEmailViewProxy(ResetpwdEmailView view) {
        super(view);

        // May store null here when the managers are not ready yet; onInitBackground then produces
        // the data.
        setInit(defaultViewData());
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return defaultViewData();
    }

    private ViewData defaultViewData() {
        // Yields null unless both managers report initialised, and an empty ViewData otherwise.
        return SessionManager.isInit() && SettingsManager.isInit() ? new ViewData() : null;
    }

    @Override
    public void onReady() {
    }

    public void submit(String email) {
        // The subscription is handed to replaceDefaultRequestHolder, which replaces any earlier
        // request the proxy holds with this one.
        replaceDefaultRequestHolder(ApiManager.getInstance().getPassportApi().sendRestPasswordEmail(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                               @Override
                               public void accept(@NonNull TrustedResponse<TrustedSimpleInfo> response) throws Exception {
                                   // The reply can arrive after the view has gone away, in which
                                   // case it is logged and ignored.
                                   ResetpwdEmailView view = getView();
                                   if (view == null) {
                                       Log.e(CLASS_NAME, "view is null");
                                       return;
                                   }

                                   // A code of 0 counts as success; any other code shows the
                                   // server's message.
                                   if (response.code == 0) {
                                       openWebView(email);
                                   } else {
                                       SimpleToastUtil.showServerError(response.message);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(@NonNull Throwable e) throws Exception {
                                   e.printStackTrace();

                                   ResetpwdEmailView view = getView();
                                   if (view == null) {
                                       Log.e(CLASS_NAME, "view is null");
                                       return;
                                   }

                                   // Failures are split into a network toast when no active
                                   // network is found and a generic toast otherwise.
                                   if (!NetworkUtil.hasActiveNetwork()) {
                                       SimpleToastUtil.showNetworkError();
                                   } else {
                                       SimpleToastUtil.showUnknownError();
                                   }
                               }
                           }
        ));
    }

    private void openWebView(String email) {
        ResetpwdEmailView view = getView();
        if (view == null) {
            Log.e(CLASS_NAME, "view is null");
            return;
        }

        try {
            int indexAt = email.lastIndexOf('@');
            String mailUrlSuffix = email.substring(indexAt + 1);
            if (TextUtils.isEmpty(mailUrlSuffix)) {
                ToastUtil.show("不支持的邮箱格式");
            } else {
                String mailUrl = "http://mail." + mailUrlSuffix;
                // A false result from openView is only logged; the user sees nothing further.
                if (!SystemUtil.openView(mailUrl)) {
                    Log.e(CLASS_NAME, "fail open mail url view", mailUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ViewData extends SessionCompareViewData {
    }
}
