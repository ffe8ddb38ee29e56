/*
 * Loads one team's profile on a background thread and turns it into the ViewData that this screen
 * starts from. The request is made blocking, so success or failure comes straight back from
 * onInitBackground. On failure the server message is first given to the init error helper, and
 * then an error is thrown. ViewData keeps the loaded team, derives a compare id from it and
 * reports an abort when no team was set.
 */
package com.milera.community.module.profileteam;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedTeamInfo;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.inkstone.lang.AbortSignal;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class ProfileTeamViewProxy extends BaseViewProxy<ProfileTeamView> {

    public ProfileTeamViewProxy(ProfileTeamView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();

        final ProfileTeamView view = getView();
        // With no view there is no team id to request, so no ViewData is produced at all.
        if (view == null) {
            return null;
        }

        final ViewData viewData = new ViewData();
        // blockingGet keeps the request on the calling background thread, and anything thrown
        // inside map comes back out of this method.
        return ApiManager.getInstance().getApi().getTeamProfile(view.getTeamId())
                .map(new Function<TrustedResponse<TrustedTeamInfo>, ViewData>() {
                    @Override
                    public ViewData apply(@NonNull TrustedResponse<TrustedTeamInfo> response) throws Exception {
                        // A non-zero code means failure. The server message, or a fixed fallback
                        // text when it is empty, is stored for the error display before the throw
                        // aborts initialization.
                        if (response.code != 0) {
                            String message = response.message;
                            if (TextUtils.isEmpty(message)) {
                                message = "加载失败";
                            }
                            getInitErrorHelper().setServerErrorMsg(message);
                            throw new IllegalAccessError("fail to get team profile " + response.code);
                        }
                        // A code of 0 with null data still returns here, but it leaves teamInfo
                        // null, and isAbort then reports that.
                        viewData.teamInfo = response.data;
                        return viewData;
                    }
                }).blockingGet();
    }

    @Override
    public void onReady() {

    }

    class ViewData extends SessionCompareViewData implements AbortSignal {

        @Nullable
        public TrustedTeamInfo teamInfo;

        @Override
        public long getCompareId() {
            // Adding the team's id and lastModify changes the id whenever the team or its
            // modification value changes. For example, a base of 5, id 100 and lastModify 2000
            // give 2105.
            long compareId = super.getCompareId();
            if (teamInfo != null) {
                compareId = compareId + teamInfo.id + teamInfo.lastModify;
            }
            return compareId;
        }

        @Override
        public boolean isAbort() {
            // Only a missing team counts as abort, and this includes a success response that
            // carried no data.
            return teamInfo == null;
        }
    }
}
