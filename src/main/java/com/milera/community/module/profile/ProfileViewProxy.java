/*
 * Loads a profile screen's data on a background thread and builds the error screen when loading
 * fails. onInitBackground runs a chain of blocking API calls that fill one ViewData. The base
 * profile comes first and throws, after registering error handling, on a nonzero code or statusId
 * 2. Job count, mini-program path, poster share text and block state follow, and each of these
 * only logs its own failure and keeps its default. ErrorViewCreator inflates the error layout and,
 * for the session user's own pending account, shows the bind-phone panel and dialog. onReady logs
 * a profile view in the background.
 */
package com.milera.community.module.profile;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.BuiltinApi;
import com.milera.community.LocalManagersInitHelper;
import com.milera.community.R;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.app.InitErrorHelper;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.entity.BlockStatus;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.SessionRequiredGlobalInitErrorHelper;
import com.milera.community.util.SettingUtil;
import com.milera.community.util.SingleImageShareUtil;
import com.milera.inkstone.lang.AbortSignal;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class ProfileViewProxy extends BaseViewProxy<ProfileView> {

    /**
     * Kept across loads; each onInitBackground resets its session-required overlay to null, and
     * setCustomInitError receives it when the profile call fails.
     */
    private final SessionRequiredGlobalInitErrorHelper.SimpleSyncNotify mSimpleSyncNotify = new SessionRequiredGlobalInitErrorHelper.SimpleSyncNotify();

    public ProfileViewProxy(ProfileView view) {
        super(view);
    }

    /**
     * Returns null if the view is already gone; otherwise it blocks on each request in turn and
     * returns the filled ViewData, or throws when the profile itself cannot be used.
     */
    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        ProfileView view = getView();
        if(view == null) return null;
        // Clearing the error view creator and overlay first stops an error screen from an earlier
        // failed load from showing after a retry.
        getInitErrorHelper().setCustomContentViewCreator(null);
        mSimpleSyncNotify.setSessionRequiredOverlay(null);

        ViewData viewData = new ViewData();
        int userId = view.getUserId();
        // Read before any request; ErrorViewCreator uses this flag to decide whether the
        // bind-phone dialog still needs showing for this id.
        boolean alreadyShowBindPhoneDialog = SettingUtil.showBindPhoneDialog(userId);
        if (SessionManager.getInstance().getSessionUserId() == userId) {
            SessionManager.getInstance().refreshSessionFromServerWithBlock();
        }
        return ApiManager.getInstance().getApi().getUserOtherBaseProfile(userId)
                .map(new Function<TrustedResponse<TrustedUser>, ViewData>() {
                    @Override
                    public ViewData apply(@NonNull TrustedResponse<TrustedUser> blockingGet) throws Exception {
                        // A nonzero code sets the error message, falling back to a default text
                        // when the server sent none, plus the session-required handling, then
                        // throws so the later steps never run.
                        if (blockingGet.code != 0) {
                            // 2203: account cancelled, 2105: user pending review
                            if(blockingGet.code == 2203 || blockingGet.code == 2105) {
                                getInitErrorHelper().setCustomContentViewCreator(new ErrorViewCreator(blockingGet, userId, alreadyShowBindPhoneDialog));
                            }
                            String errorMessage = blockingGet.message;
                            if (TextUtils.isEmpty(errorMessage)) {
                                errorMessage = "加载失败";
                            }
                            getInitErrorHelper().setServerErrorMsg(errorMessage);
                            SessionRequiredGlobalInitErrorHelper.setCustomInitError(getInitErrorHelper(), blockingGet.code, blockingGet.message, mSimpleSyncNotify);
                            throw new IllegalAccessError("fail to get user profile " + blockingGet.code);
                        } else if(blockingGet.data.statusId == 2) {
                            getInitErrorHelper().setCustomContentViewCreator(new ErrorViewCreator(blockingGet, userId, alreadyShowBindPhoneDialog));
                            throw new IllegalAccessError("fail to get user profile " + blockingGet.code + ", user statusId:" + blockingGet.data.statusId);
                        }
                        viewData.user = blockingGet.data;
                        return viewData;
                    }
                })
                .map(new Function<ViewData, ViewData>() {
                    @Override
                    public ViewData apply(@NonNull ViewData viewData) throws Exception {
                        // Best-effort: any failure leaves hasJob false, and only code 0 with data
                        // sets it, e.g. totalCount 3 gives true and 0 gives false.
                        try {
                            TrustedResponse blockingGet = (TrustedResponse) ApiManager.getInstance().getApi().getJobList(0, userId).blockingGet();
                            if (blockingGet.code == 0 && blockingGet.data != null) {
                                viewData.hasJob = ((TrustedPage) blockingGet.data).totalCount > 0;
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        return viewData;
                    }
                })
                .map(new Function<ViewData, ViewData>() {
                    @Override
                    public ViewData apply(ViewData viewData) throws Exception {
                        try {
                            // If this call fails, miniProgramPath stays null and the load still
                            // succeeds.
                            TrustedResponse<String> blockingGet = ApiManager.getInstance().getApi().getWXMiniProgramPath(userId, 1).blockingGet();
                            viewData.miniProgramPath = blockingGet.data;
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        return viewData;
                    }
                })
                .map(new Function<ViewData, ViewData>() {
                    @Override
                    public ViewData apply(ViewData viewData) throws Exception {
                        try {
                            viewData.posterShareImageUrl = BuiltinApi.getPosterShareImageUrlOfUser(viewData.user);
                            viewData.posterShareWeiboContentText = SingleImageShareUtil.createWeiboShareContentTextOfProfile(viewData.user.name, viewData.user.shareUrl);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // Runs outside the try, so session fields are synced even when building
                        // the poster text throws.
                        viewData.trySyncContentFast();
                        return viewData;
                    }
                })
                .map(new Function<ViewData, ViewData>() {
                    @Override
                    public ViewData apply(ViewData viewData) throws Exception {
                        try {
                            // On failure blockStatus keeps its default of
                            // BlockStatus.valueOf(false).
                            TrustedResponse<Boolean> blockingGet = ApiManager.getInstance().getApi().queryBlock(userId).blockingGet();
                            viewData.blockStatus = BlockStatus.valueOf(blockingGet.data);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        return viewData;
                    }
                })
                .blockingGet();
    }

    /**
     * Builds the error content from the failed response, the user id and the bind-phone flag read
     * before loading. Code 2203 shows one text with the empty panel. Code 2105 on the session
     * user's own profile shows the pending text with the bind-phone panel. Any other case shows
     * the pending text with the empty panel.
     */
    private class ErrorViewCreator implements InitErrorHelper.CustomContentViewCreator {

        private final TrustedResponse<TrustedUser> mResponse;
        private final int mUserId;
        private final boolean mAlreadyShowBindPhoneDialog;

        private ErrorViewCreator(TrustedResponse<TrustedUser> response, int userId, boolean alreadyShowBindPhoneDialog) {
            mResponse = response;
            mUserId = userId;
            mAlreadyShowBindPhoneDialog = alreadyShowBindPhoneDialog;
        }

        @Override
        public View createContentView(@androidx.annotation.NonNull Activity activity, @androidx.annotation.NonNull LayoutInflater layoutInflater, @androidx.annotation.NonNull ViewGroup parent) {
            String errorText;
            boolean isBindPhone = false;
            // Example: code 2105 for user 42 while session user 42 is signed in sets isBindPhone;
            // the same code while a different session user views that profile falls through to the
            // last branch.
            if(mResponse.code == 2203) {
                errorText = "已注销";
            } else if(mResponse.code == 2105 && mUserId == SessionManager.getInstance().getSessionUserId()) {
                errorText = "该用户待审核";
                isBindPhone = true;
            } else {
                errorText = "该用户待审核";
            }
            View rootView = layoutInflater.inflate(R.layout.zcool_module_profile_error_view, parent, false);
            ViewUtil.onClick(ViewUtil.findViewById(rootView, R.id.back), new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // getView can return null once the view is detached, so the close request is
                    // skipped then.
                    ProfileView proxyView = getView();
                    if(proxyView != null) {
                        proxyView.closeSelf();
                    }
                }
            });
            // The avatar is given a null URI, so no picture is shown for the unavailable account.
            DraweeViewHelper.setImageURI(ViewUtil.findViewById(rootView, R.id.avatar), null, false);
            ((TextView) ViewUtil.findViewById(rootView, R.id.error_text)).setText(errorText);

            View contentEmptyView = ViewUtil.findViewById(rootView, R.id.error_content_empty);
            View needPhoneView = ViewUtil.findViewById(rootView, R.id.error_need_phone);
            if(isBindPhone) {
                contentEmptyView.setVisibility(View.GONE);
                needPhoneView.setVisibility(View.VISIBLE);
                // The dialog appears only if, before loading, the stored setting reported it as
                // not yet shown for this id.
                if(!mAlreadyShowBindPhoneDialog) {
                    showBindPhoneDialog(mUserId);
                }
            } else {
                contentEmptyView.setVisibility(View.VISIBLE);
                needPhoneView.setVisibility(View.GONE);
            }
            // This listener is attached in every case, including when the bind-phone panel is
            // hidden.
            ViewUtil.onClick(ViewUtil.findViewById(rootView, R.id.action_bind_phone), new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ProfileView proxyView = getView();
                    if(proxyView != null) {
                        proxyView.startBindPhone();
                    }
                }
            });
            return rootView;
        }
    }

    /**
     * The user id is recorded in the background only when the view reports that it really showed
     * the dialog; otherwise the next error screen tries again.
     */
    private void showBindPhoneDialog(final int userId) {
        ProfileView view = getView();
        if(view == null) return;
        if(view.showBindPhoneDialog()) {
            Threads.postBackground(new Runnable() {
                @Override
                public void run() {
                    SettingUtil.setShowBindPhoneDialog(userId);
                }
            });
        }
    }

    /**
     * Result of one load; as an AbortSignal it counts as aborted while no user has been set.
     */
    class ViewData extends SessionCompareViewData implements AbortSignal {

        @Override
        public long getCompareId() {
            // Example: with a base id B, user id 42 and lastModify 1000, the result is B + 1042,
            // so it changes whenever the profile's lastModify changes.
            long compareId = super.getCompareId();
            if(this.user != null) {
                compareId += this.user.id;
                compareId += this.user.lastModify;
            }
            new Throwable("compareId:" + compareId).printStackTrace();
            return compareId;
        }

        @Nullable
        public TrustedUser user;
        public boolean hasJob;
        public String miniProgramPath;
        public String posterShareImageUrl;
        public String posterShareWeiboContentText;
        /**
         * Defaults to not blocked, so a failed block query still leaves a value that
         * showShareDialog can read.
         */
        public BlockStatus blockStatus = BlockStatus.valueOf(false);

        @Override
        public void trySyncContentFast() {
            super.trySyncContentFast();
            // Fields are copied only when the profile is the session user's own, e.g. user.id 42
            // and session.user.id 42, so an own-profile edit shows before the server returns it.
            if(user == null) return;
            if(session == null || session.user == null) return;
            if(user.id == session.user.id) {
                user.avatar = session.user.avatar;
                user.avatarThumb = session.user.avatarThumb;
                user.cityName = session.user.cityName;
                user.homeCityName = session.user.homeCityName;
                user.signature = session.user.signature;
                user.schoolId = session.user.schoolId;
                user.schoolName = session.user.schoolName;
                user.description = session.user.description;
                // Copying lastModify also carries the session's value into getCompareId.
                user.lastModify = session.user.lastModify;
            }
        }

        @Override
        public boolean isAbort() {
            return user == null;
        }
    }

    @Override
    public void onReady() {
        submitObjectView();
    }

    private void submitObjectView() {
        ProfileView view = getView();
        if(view == null) return;
        // The id is read on the calling thread, so the background runnable never touches the view.
        final int objectId = view.getUserId();
        Threads.postBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed log request is only printed and does not affect the screen.
                    ApiManager.getInstance().getLogApi().onObjectShow(1, objectId).blockingGet();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
