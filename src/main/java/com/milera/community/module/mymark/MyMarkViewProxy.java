/*
 * Loads the user's mark folder list on a background thread and prepares error display for the mark
 * screen. onInitBackground installs a session-required error layout, then calls the folder-list
 * API synchronously and maps the reply into ViewData. Every failure is signalled by throwing,
 * after the error helper has been given the server code and message. The shared SimpleSyncNotify
 * owns the error layout's back button and is re-synced on each content update request.
 */
package com.milera.community.module.mymark;

import android.view.View;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.LocalManagersInitHelper;
import com.milera.community.R;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedMarkFolderItem;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.util.SessionRequiredGlobalInitErrorHelper;
import com.milera.inkstone.util.ViewUtil;

import io.reactivex.functions.Function;

import java.util.List;

public class MyMarkViewProxy extends BaseViewProxy<MyMarkView> {

    /**
     * Notifier shared by the init path and requestUpdateContentViewIfChanged; once its view is
     * created it wires the back button to close the screen.
     */
    private final SessionRequiredGlobalInitErrorHelper.SimpleSyncNotify mSimpleSyncNotify =
            new SessionRequiredGlobalInitErrorHelper.SimpleSyncNotify(){
        @Override
        protected void onViewCreated(View view) {
            super.onViewCreated(view);
            ViewUtil.onClick(ViewUtil.findViewById(view, R.id.back), new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The view may be gone by click time, so the close request is dropped instead
                    // of dereferencing null.
                    MyMarkView view = MyMarkViewProxy.this.getView();
                    if (view == null) {
                        return;
                    }
                    view.requestFinishActivity();
                }
            });
        }
    };

    public MyMarkViewProxy(MyMarkView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        MyMarkView view = getView();
        // With no view attached, returning null skips the network call entirely.
        if (view == null) {
            return null;
        }
        // Both customisations are reset at the start of each init, so settings left by an earlier
        // attempt are cleared first.
        getInitErrorHelper().setCustomContentViewCreator(null);
        mSimpleSyncNotify.setSessionRequiredOverlay(null);

        final ViewData viewData = new ViewData();
        boolean hasError = SessionRequiredGlobalInitErrorHelper.setCustomInitError(getInitErrorHelper(), mSimpleSyncNotify,
                R.layout.zcool_module_mymark_view_session_required);
        // A true result from the helper ends init here, before any request is sent.
        if (hasError) {
            throw new IllegalAccessError("fail to get my mark data, session not found");
        }
        // blockingGet waits on this background thread for the single response, so the returned
        // ViewData is complete when init ends.
        ViewData sessionData = ApiManager.getInstance().getApi().getMyMarkFolderList().map(new Function<TrustedResponse<List<TrustedMarkFolderItem>>, ViewData>() {
            @Override
            public ViewData apply(TrustedResponse<List<TrustedMarkFolderItem>> response) throws Exception {
                // A non-zero code has its message stored on the error helper and passed to
                // setCustomInitError before the throw, so the error screen can show it.
                if (response.code != 0) {
                    getInitErrorHelper().setServerErrorMsg(response.message);
                    SessionRequiredGlobalInitErrorHelper.setCustomInitError(getInitErrorHelper(), response.code, response.message,
                            mSimpleSyncNotify, R.layout.zcool_module_mymark_view_session_required);
                    throw new IllegalAccessError("fail to get my mark data " + response.code);
                }
                viewData.markFolderItems = response.data;
                return viewData;
            }
        }).blockingGet();
        return sessionData;
    }

    @Override
    public void requestUpdateContentViewIfChanged() {
        super.requestUpdateContentViewIfChanged();
        // Runs after the base update so the notifier sees the same update request as the content
        // view.
        mSimpleSyncNotify.notifySync();
    }

    @Override
    public void onReady() {}

    class ViewData extends SessionCompareViewData {

        @NonNull
        List<TrustedMarkFolderItem> markFolderItems;

        private ViewData() {}
    }

}
