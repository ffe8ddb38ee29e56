/*
 * Supplies the signature editor's view data and sends signature changes to the server.
 * onInitBackground touches the local managers and returns a fresh session-based ViewData without
 * checking for a session. requestServerUpdateSignature subscribes to the API call on the I/O
 * scheduler and handles the result on the main thread. A zero response code writes the value into
 * the session user, refreshes the session and closes the screen, while any other code or an error
 * shows a toast.
 */
package com.milera.community.module.ext.editor.session.signature;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.util.SimpleToastUtil;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class SignatureEditorViewProxy extends BaseViewProxy<SignatureEditorView> {

    protected final TaskQueue mSingleActionQueue = new TaskQueue(1);

    public SignatureEditorViewProxy(@NonNull SignatureEditorView view) {
        super(view);
    }

    @Override
    protected SignatureEditorViewProxy.ViewData onInitBackground() {

        LocalManagersInitHelper.touch();

        return newViewData();
    }

    /**
     * Factory hook that onInitBackground calls; a subclass can override it to return its own
     * ViewData subclass.
     */
    protected ViewData newViewData() {
        return new ViewData();
    }

    protected class ViewData extends SessionCompareViewData {
    }

    @Override
    public void onReady() {
    }

    public void requestServerUpdateSignature(String value) {

        // The subscription is handed to replaceDefaultRequestHolder; the request runs on
        // Schedulers.io(), and both callbacks run on the Android main thread, where the toasts are
        // shown and the screen is finished.
        replaceDefaultRequestHolder(
                ApiManager.getInstance().getApi()
                        .sessionUpdateSignature(value)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<TrustedResponse<Object>>() {
                            @Override
                            public void accept(@NonNull TrustedResponse<Object> response) throws Exception {
                                // If the view is gone when the response arrives, the response is
                                // dropped entirely, including the local session update below.
                                SignatureEditorView view = getView();
                                if (view == null) {
                                    return;
                                }

                                // Zero means success; for example, a response with code 5 passes
                                // that code and its message to showServerError and leaves the
                                // screen open.
                                if (response.code == 0) {
                                    TrustedUser user = SessionManager.getInstance().getSession().user;
                                    if (user == null) {
                                        Timber.e("user is null");
                                        return;
                                    }

                                    // The session user is updated in place with the same trimmed
                                    // value that was sent, and refreshSessionLastModify receives
                                    // that user before the screen closes.
                                    user.signature = value;
                                    SessionManager.getInstance().refreshSessionLastModify(user, true);

                                    view.requestFinishActivity();
                                } else {
                                    SimpleToastUtil.showServerError(response.code, response.message);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // The stack trace is printed before the view check, so a failure
                                // is logged even when no screen is left to report it.
                                throwable.printStackTrace();

                                SignatureEditorView view = getView();
                                if (view == null) {
                                    return;
                                }
                                // Without an active network the user sees the network-error toast;
                                // with one, the failure is shown as a server error with no code.
                                if (!NetworkUtil.hasActiveNetwork()) {
                                    SimpleToastUtil.showNetworkError();
                                } else {
                                    SimpleToastUtil.showServerError();
                                }
                            }
                        })
        );
    }
}
