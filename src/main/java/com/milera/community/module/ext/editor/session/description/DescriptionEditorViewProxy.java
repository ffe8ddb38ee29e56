/*
 * Supplies the description editor's initial view data and performs the save request.
 * onInitBackground builds a ViewData on the background init path after touching the local
 * managers. requestServerUpdateDescription posts the text through the API on an IO thread and
 * handles the reply on the main thread. It writes the new description into the session user and
 * closes the editor only after the server answers with code 0.
 */
package com.milera.community.module.ext.editor.session.description;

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

public class DescriptionEditorViewProxy extends BaseViewProxy<DescriptionEditorView> {

    public DescriptionEditorViewProxy(DescriptionEditorView view) {
        super(view);
    }

    protected final TaskQueue mSingleActionQueue = new TaskQueue(1);

    @Override
    public void onReady() {

    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();

        //noinspection UnnecessaryLocalVariable
        ViewData viewData = newViewData();

        return viewData;
    }

    /**
     * Carries the session snapshot that the fragment reads as viewData.session; it adds nothing to
     * SessionCompareViewData.
     */
    protected class ViewData extends SessionCompareViewData {

    }

    protected ViewData newViewData() {
        return new ViewData();
    }

    public void requestServerUpdateDescription(String content) {
        String description = content;
        // The subscription is handed to replaceDefaultRequestHolder. The description is captured,
        // so the success handler stores exactly the text that was sent.
        replaceDefaultRequestHolder(ApiManager.getInstance().getApi().sessionUpdateDescription(description)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<TrustedResponse<Object>>() {
            @Override
            public void accept(@NonNull TrustedResponse<Object> response) throws Exception {
                DescriptionEditorView view = getView();
                // A null view means the screen is gone, so the reply is dropped and the session is
                // left unchanged, even on success.
                if (view == null) {
                    return;
                }

                // Any non-zero code shows the server's code and message and keeps the editor open,
                // so the user can try again.
                if (response.code != 0) {
                    SimpleToastUtil.showServerError(response.code, response.message);
                    return;
                }

                TrustedUser user = SessionManager.getInstance().getSession().user;
                if (user == null) {
                    Timber.e("user is null");
                    return;
                }
                // The local session is updated only after the server accepted the change, and it
                // is refreshed before the editor closes.
                user.description = description;
                SessionManager.getInstance().refreshSessionLastModify(user, true);
                view.requestFinishActivity();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                throwable.printStackTrace();

                DescriptionEditorView view = getView();
                if (view == null) {
                    return;
                }

                // Request failures are split by connectivity: with no active network a network
                // toast is shown, otherwise a generic server toast.
                if (!NetworkUtil.hasActiveNetwork()) {
                    SimpleToastUtil.showNetworkError();
                } else {
                    SimpleToastUtil.showServerError();
                }
            }
        }));

    }

}
