/*
 * Loads one mark folder's detail on a background thread, blocking until the API answers and
 * returning it inside a ViewData. A failed session check or a non-zero response code goes to the
 * init error helper along with the shared SimpleSyncNotify, and then the load is aborted by
 * throwing. The same notifier is told to sync whenever a content update is requested.
 */
package com.milera.community.module.profilemark;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedMarkFolderItem;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.util.SessionRequiredGlobalInitErrorHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class ProfileMarkViewProxy extends BaseViewProxy<ProfileMarkView> {

    /**
     * One instance for the proxy's lifetime, shared by both setCustomInitError calls and
     * requestUpdateContentViewIfChanged.
     */
    private final SessionRequiredGlobalInitErrorHelper.SimpleSyncNotify mSimpleSyncNotify = new SessionRequiredGlobalInitErrorHelper.SimpleSyncNotify();

    class ViewData extends SessionCompareViewData {

        @androidx.annotation.NonNull
        public TrustedMarkFolderItem data;

    }

    public ProfileMarkViewProxy(ProfileMarkView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        final ProfileMarkView view = getView();
        if (view == null) {
            // Without a view there is no folder id to request, so init yields no data.
            return null;
        }
        // Clears the creator and the overlay left by any earlier run before this run sets its own
        // error state.
        getInitErrorHelper().setCustomContentViewCreator(null);

        mSimpleSyncNotify.setSessionRequiredOverlay(null);
        final ViewData viewData = new ViewData();
        // A true result stops init before any network call, with an error whose message names the
        // missing session.
        if (SessionRequiredGlobalInitErrorHelper.setCustomInitError(getInitErrorHelper(), mSimpleSyncNotify)) {
            throw new IllegalAccessError("fail to get mark folder detail, session not found");
        }
        return ApiManager.getInstance().getApi()
                .getMarkFolderDetail(view.getMarkFolderId())
                .map(new Function<TrustedResponse<TrustedMarkFolderItem>, ViewData>() {
                    @Override
                    public ViewData apply(@NonNull TrustedResponse<TrustedMarkFolderItem> r) throws Exception {
                        // Any code other than 0 is a failure: the server message is stored, the
                        // helper gets code and message, and the throw ends init without data.
                        if (r.code != 0) {
                            getInitErrorHelper().setServerErrorMsg(r.message);
                            SessionRequiredGlobalInitErrorHelper.setCustomInitError(getInitErrorHelper(), r.code, r.message, mSimpleSyncNotify);
                            throw new IllegalAccessError("fail to get mark folder detail " + r.code);
                        }
                        viewData.data = r.data;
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
