/*
 * Sends the QQ setting to the server and applies it to the cached session user once accepted.
 * onInitBackground only builds an empty ViewData, from which the fragment reads the session.
 * requestServerUpdateQQSetting runs the call on the io scheduler and delivers results on the main
 * thread. It finishes the screen only on a zero result code with a live view.
 */
package com.milera.community.module.ext.editor.session.qq;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.util.SimpleToastUtil;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class QQEditorViewProxy extends BaseViewProxy<QQEditorView> {
    protected class ViewData extends SessionCompareViewData {
    }

    public QQEditorViewProxy(QQEditorView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return newViewData();
    }

    /**
     * Subclasses can override this to return their own ViewData type.
     */
    protected ViewData newViewData() {
        return new ViewData();
    }

    public void requestServerUpdateQQSetting(String qq, boolean qqOnlyMine) {
        replaceDefaultRequestHolder(ApiManager.getInstance().getApi().sessionUpdateQQ(qq, qqOnlyMine)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // 保存成功后才退出当前页面
                .subscribe(new Consumer<TrustedResponse<Object>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<Object> result) throws Exception {
                        QQEditorView view = getView();
                        // If the view is gone, a refused change is not reported.
                        if (view == null && result.code != 0) {
                            return;
                        }

                        // A non-zero code means the server refused the change, and the local user
                        // is left unchanged.
                        if (result.code != 0) {
                            SimpleToastUtil.showServerError(result.code, result.message);
                            return;
                        }

                        // Only after success are the cached user's fields overwritten and the
                        // session marked modified; this runs even when the view is already gone,
                        // so the session still matches the server.
                        TrustedUser user = SessionManager.getInstance().getSession().user;
                        if (user == null) {
                            Timber.e("user is null");
                            return;
                        }
                        user.qq = qq;
                        user.qqOnlyMine = qqOnlyMine;

                        SessionManager.getInstance().refreshSessionLastModify(user, true);

                        // With no view the save still stands; only closing the screen is skipped.
                        if (view != null) {
                            view.requestFinishActivity();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        // When the view is gone the failure is only printed; otherwise a missing
                        // network is reported as a network error and anything else as a server
                        // error.
                        QQEditorView view = getView();
                        if (view == null) {
                            return;
                        }
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                            return;
                        }
                        SimpleToastUtil.showServerError();
                    }
                }));
    }

    @Override
    public void onReady() {

    }
}
