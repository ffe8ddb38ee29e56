/*
 * Loads the current user's QR code URL for the QR screen. onInitBackground resets error state and
 * stops early when the session check reports an error. Otherwise it blocks on the API call and
 * turns a successful response into ViewData. Failures store an error on the init error helper and
 * the session notifier through SessionRequiredGlobalInitErrorHelper, then end the init by
 * throwing. requestUpdateContentViewIfChanged also triggers a sync on that notifier.
 */
package com.milera.community.module.qrcode;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.util.SessionRequiredGlobalInitErrorHelper;

import io.reactivex.functions.Function;

public class QrcodeViewProxy extends BaseViewProxy<QrcodeView> {

    /**
     * Shared between each init attempt and requestUpdateContentViewIfChanged, which calls its
     * notifySync.
     */
    private final SessionRequiredGlobalInitErrorHelper.SimpleSyncNotify mSimpleSyncNotify =
            new SessionRequiredGlobalInitErrorHelper.SimpleSyncNotify();

    public QrcodeViewProxy(QrcodeView qrcodeView) {
        super(qrcodeView);
    }

    class ViewData extends SessionCompareViewData {
        String myQrcodeUrl;
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();

        QrcodeView qrcodeView = getView();
        // With the view gone there is nothing to show, so init returns null without calling the
        // API.
        if (qrcodeView == null) {
            return null;
        }

        // Clears the custom error content and overlay left by a previous attempt before the
        // session check may set them again.
        getInitErrorHelper().setCustomContentViewCreator(null);
        mSimpleSyncNotify.setSessionRequiredOverlay(null);
        final ViewData viewData = new ViewData();
        // A true result means the helper has set a session error, so init stops here without
        // sending a request.
        if (SessionRequiredGlobalInitErrorHelper.setCustomInitError(getInitErrorHelper(), mSimpleSyncNotify)) {
            throw new IllegalAccessError("fail to get qrcode, session not found");
        }

        return ApiManager.getInstance().getApi().getMyQrcodeUrl()
                .map(new Function<TrustedResponse<String>, ViewData>() {
                    @Override
                    public ViewData apply(TrustedResponse<String> response) throws Exception {
                        // Any non-zero code is a failure: the server message is stored, the error
                        // helper is set with the code and message, and the throw ends the init.
                        if (response.code != 0) {
                            getInitErrorHelper().setServerErrorMsg(response.message);
                            SessionRequiredGlobalInitErrorHelper.setCustomInitError(getInitErrorHelper(), response.code, response.message, mSimpleSyncNotify);
                            throw new IllegalAccessError("fail to get qrcode " + response.code);
                        }

                        viewData.myQrcodeUrl = response.data;
                        return viewData;
                    }
                })
                .blockingGet();
    }

    @Override
    public void onReady() {

    }

    @Override
    public void requestUpdateContentViewIfChanged() {
        super.requestUpdateContentViewIfChanged();
        mSimpleSyncNotify.notifySync();
    }
}
