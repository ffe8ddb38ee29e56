/*
 * Loads the push settings for the current session and sends single-flag changes back to the
 * server. onInitBackground blocks on the settings request and returns a ViewData holding the
 * response, or throws after recording a session or server error on the init error helper; the
 * fragment reads that ViewData to fill its switches. Each requestServerSet method first writes the
 * new flag into that same ViewData, then sends the matching API call and keeps its subscription in
 * a CompositeDisposable registered as the default request holder. mSimpleSyncNotify is shared
 * between the error setup in init and the sync notice sent on update requests.
 */
package com.milera.community.module.pushsetting;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPushSetting;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.util.SessionRequiredGlobalInitErrorHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class PushSettingViewProxy extends BaseViewProxy<PushSettingView> {

    /**
     * One instance is reused across inits; its overlay is cleared at the start of each init,
     * before the session check may set it again.
     */
    private final SessionRequiredGlobalInitErrorHelper.SimpleSyncNotify mSimpleSyncNotify = new SessionRequiredGlobalInitErrorHelper.SimpleSyncNotify();

    private CompositeDisposable mPushSettingRequests;

    /**
     * Reuses the current group while it is live; a disposed CompositeDisposable disposes anything
     * added to it at once, so a new group is created and registered in its place through
     * replaceDefaultRequestHolder.
     */
    private void holdPushSettingRequest(Disposable request) {
        if (mPushSettingRequests == null || mPushSettingRequests.isDisposed()) {
            mPushSettingRequests = new CompositeDisposable();
            replaceDefaultRequestHolder(mPushSettingRequests);
        }
        mPushSettingRequests.add(request);
    }

    /**
     * data is filled only in the success branch of onInitBackground, so a ViewData returned from
     * there always has it; the setters still check for null.
     */
    class ViewData extends SessionCompareViewData {
        @androidx.annotation.NonNull
        TrustedPushSetting data;
    }

    public PushSettingViewProxy(PushSettingView view) {
        super(view);
    }

    @Override
    protected PushSettingViewProxy.ViewData onInitBackground() {
        LocalManagersInitHelper.touch();

        // With no view attached there is nothing to show, so init yields null and makes no server
        // call.
        if (getView() == null) {
            return null;
        }

        // Custom error state from an earlier attempt is cleared here and on the next line, before
        // the session check may set it again.
        getInitErrorHelper().setCustomContentViewCreator(null);

        mSimpleSyncNotify.setSessionRequiredOverlay(null);
        PushSettingViewProxy.ViewData viewData = new PushSettingViewProxy.ViewData();
        // A true result means the helper was set up for a missing session; throwing ends init
        // without a network call.
        if (SessionRequiredGlobalInitErrorHelper.setCustomInitError(getInitErrorHelper(), mSimpleSyncNotify)) {
            throw new IllegalAccessError("fail to get push setting, session not found");
        }

        // blockingGet runs the request synchronously on the current thread and rethrows any error
        // raised in map, so init fails with it.
        return ApiManager.getInstance().getApi()
                .getPushSettings()
                .map(trustedResponse -> {
                    // Any non-zero code is a failure. For example, code 0 stores data and returns
                    // the ViewData, while a non-zero code records the server message and code on
                    // the error helper and then throws.
                    if (trustedResponse.code != 0) {
                        getInitErrorHelper().setServerErrorMsg(trustedResponse.message);
                        SessionRequiredGlobalInitErrorHelper.setCustomInitError(getInitErrorHelper(), trustedResponse.code, trustedResponse.message, mSimpleSyncNotify);
                        throw new IllegalAccessError("fail to get push setting " + trustedResponse.code);
                    }
                    viewData.data = trustedResponse.data;

                    return viewData;
                })
                .blockingGet();
    }

    @Override
    public void requestUpdateContentViewIfChanged() {
        super.requestUpdateContentViewIfChanged();
        // The sync notice is sent only after the base class has handled the update request.
        mSimpleSyncNotify.notifySync();
    }

    @Override
    public void onReady() {

    }

    /**
     * The cached flag changes before the server answers and is not reverted when the response code
     * is non-zero or the request fails; both cases are only logged. For example, turning comments
     * off sets data.comment to false at once, so a later refill shows it off even if the server
     * rejected the change.
     */
    public void requestServerSetComment(boolean b) {
        PushSettingViewProxy.ViewData viewData = (PushSettingViewProxy.ViewData) getDynamicViewData();
        if (viewData == null || viewData.data == null) {
            Timber.e("view data or data is null");
            return;
        }
        viewData.data.comment = b;
        // Every setter adds its request to one shared group in the default request holder, so
        // earlier requests keep running.
        holdPushSettingRequest(ApiManager.getInstance().getApi()
                .setPushSettingComment(b)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(trustedResponse -> {
                    if (trustedResponse.code != 0) {
                        Timber.e("requestServerSetComment fail %s, %s", trustedResponse.code, trustedResponse.message);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                })
        );
    }

    /**
     * Same flow as requestServerSetComment, for the liked flag.
     */
    public void requestServerSetLiked(boolean b) {
        PushSettingViewProxy.ViewData viewData = (PushSettingViewProxy.ViewData) getDynamicViewData();
        if (viewData == null || viewData.data == null) {
            Timber.e("view data or data is null");
            return;
        }
        viewData.data.liked = b;
        holdPushSettingRequest(ApiManager.getInstance().getApi()
                .setPushSettingLiked(b)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(trustedResponse -> {
                    if (trustedResponse.code != 0) {
                        Timber.e("requestServerSetLiked fail %s, %s", trustedResponse.code, trustedResponse.message);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                })
        );
    }

    /**
     * Same flow as requestServerSetComment, for the user message flag.
     */
    public void requestServerSetUserMessage(boolean b) {
        PushSettingViewProxy.ViewData viewData = (PushSettingViewProxy.ViewData) getDynamicViewData();
        if (viewData == null || viewData.data == null) {
            Timber.e("view data or data is null");
            return;
        }
        viewData.data.userMessage = b;
        holdPushSettingRequest(ApiManager.getInstance().getApi()
                .setPushSettingUserMessage(b)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(trustedResponse -> {
                    if (trustedResponse.code != 0) {
                        Timber.e("requestServerSetUserMessage fail %s, %s", trustedResponse.code, trustedResponse.message);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                })
        );
    }

    /**
     * Same flow as requestServerSetComment, for the other flag.
     */
    public void requestServerSetOther(boolean b) {
        PushSettingViewProxy.ViewData viewData = (PushSettingViewProxy.ViewData) getDynamicViewData();
        if (viewData == null || viewData.data == null) {
            Timber.e("view data or data is null");
            return;
        }
        viewData.data.other = b;
        holdPushSettingRequest(ApiManager.getInstance().getApi()
                .setPushSettingOther(b)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(trustedResponse -> {
                    if (trustedResponse.code != 0) {
                        Timber.e("requestServerSetOther fail %s, %s", trustedResponse.code, trustedResponse.message);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                })
        );
    }
}
