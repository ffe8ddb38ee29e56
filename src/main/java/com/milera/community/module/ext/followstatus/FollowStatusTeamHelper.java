/*
 * Ties one team's follow state to a clickable view, in the same way as the user helper. The
 * constructor tags the view with teamInfo.id and installs a click listener. A click checks the
 * session and then sends addFollowToTeamInfo or removeFollowToTeamInfo depending on followStatus.
 * A successful reply stores the returned status in teamInfo and calls sync, which dispatches to
 * the onFollow* hooks that subclasses draw. The shared view tag decides ownership: a helper whose
 * id no longer matches the tag ignores clicks and replies. sync is not called by the constructor.
 */
package com.milera.community.module.ext.followstatus;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedTeamInfo;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.session.SessionActivity;
import com.milera.community.util.SimpleToastUtil;
import com.milera.inkstone.lang.AbortSignal;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class FollowStatusTeamHelper implements AbortSignal {

    /**
     * Tag key shared with the user helper. A view reused by a user helper overwrites this tag, so
     * a user id equal to the team id would look like a match.
     */
    private final int FLAG_TAG = R.id.item_action_follow;

    public final TrustedTeamInfo teamInfo;
    public final View clickView;
    public final Fragment fragment;

    /**
     * Keeps the latest team request subscription; follow and unfollow both pass theirs here.
     */
    private final DisposableHolder mRequestHolder = new DisposableHolder();

    public FollowStatusTeamHelper(TrustedTeamInfo teamInfo, View clickView, Fragment fragment) {
        this.teamInfo = teamInfo;
        this.clickView = clickView;
        this.fragment = fragment;

        // Claims the view for this team; isAbort checks against this id.
        clickView.setTag(FLAG_TAG, teamInfo.id);
        ViewUtil.onClick(clickView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAbort()) {
                    return;
                }
                onViewClick();
            }
        });
    }

    @Override
    public boolean isAbort() {
        try {
            // Example: the view is tagged 12 for this team, then a later helper tags it 30. Here
            // 30 != 12, so this helper aborts. A null or non-integer tag throws on the cast and
            // also returns true.
            return ((int) clickView.getTag(FLAG_TAG)) != teamInfo.id;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean isAvailableWithTargetTeamInfo(TrustedTeamInfo targetTeamInfo) {
        // Also requires the id captured at request time to match this helper's team.
        return !isAbort() && teamInfo.id == targetTeamInfo.id;
    }

    protected void onViewClick() {
        // A click with no fragment or no attached activity is logged and ignored.
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        // Logged-out users are sent to the session screen instead of making a request.
        if (!SessionManager.getInstance().hasSession()) {
            activity.startActivity(SessionActivity.startIntent(activity));
            return;
        }

        int followStatus = teamInfo.followStatus;
        // Status 1 or 2 unfollows; 0, 3 and any other value follow.
        switch (followStatus) {
            case 1:
            case 2:
                onRequestUnfollow();
                break;
            default:
                onRequestFollow();
                break;
        }
    }

    /**
     * Maps 1 to onFollowTo, 2 to onFollowEachOther, 3 to onFollowFans, and anything else to
     * onFollowNone.
     */
    public void sync() {
        int followStatus = teamInfo.followStatus;
        switch (followStatus) {
            case 1:
                onFollowTo();
                break;
            case 2:
                onFollowEachOther();
                break;
            case 3:
                onFollowFans();
                break;
            default:
                onFollowNone();
                break;
        }
    }

    /**
     * 直接设置对应UI状态
     */
    protected void onFollowNone() {
    }

    protected void onFollowEachOther() {
    }

    protected void onFollowTo() {
    }

    /**
     * Unless overridden, status 3 is drawn the same as the default state.
     */
    protected void onFollowFans() {
        onFollowNone();  // 默认状态
    }

    public void replaceDefaultRequest(Disposable request) {
        mRequestHolder.set(request);
    }

    protected void onRequestFollow() {
        TrustedTeamInfo targetTeamInfo = teamInfo;
        // The network call runs on io, and the callbacks run on the main thread.
        replaceDefaultRequest(ApiManager.getInstance().getApi()
                .addFollowToTeamInfo(targetTeamInfo.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<Integer>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<Integer> response) throws Exception {
                        // Drops a reply for a view that another helper has taken over in the
                        // meantime.
                        if (!isAvailableWithTargetTeamInfo(targetTeamInfo)) {
                            return;
                        }
                        // A zero code means success, and data becomes the new status; other codes
                        // show the server code and message.
                        if (response.code == 0) {
                            onRequestResult(targetTeamInfo.id, response.data);
                        } else {
                            SimpleToastUtil.showServerError(response.code, response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        e.printStackTrace();
                        if (!isAvailableWithTargetTeamInfo(targetTeamInfo)) {
                            return;
                        }
                        // Without an active network the network toast shows; otherwise the generic
                        // server toast shows.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }

    protected void onRequestUnfollow() {
        TrustedTeamInfo targetTeamInfo = teamInfo;
        // Same flow as onRequestFollow, calling removeFollowToTeamInfo instead.
        replaceDefaultRequest(ApiManager.getInstance().getApi()
                .removeFollowToTeamInfo(targetTeamInfo.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<Integer>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<Integer> response) throws Exception {
                        if (!isAvailableWithTargetTeamInfo(targetTeamInfo)) {
                            return;
                        }
                        if (response.code == 0) {
                            onRequestResult(targetTeamInfo.id, response.data);
                        } else {
                            SimpleToastUtil.showServerError(response.code, response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        e.printStackTrace();
                        if (!isAvailableWithTargetTeamInfo(targetTeamInfo)) {
                            return;
                        }
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }

    public void onRequestResult(int teamInfoId, int followStatus) {
        Threads.runOnUi(new Runnable() {
            @Override
            public void run() {
                // The team id must match and the view must still be owned by this helper before
                // anything is redrawn.
                if (teamInfo.id == teamInfoId) {
                    if (isAbort()) {
                        return;
                    }
                    applyWithNewFollowStatus(followStatus);
                }
            }
        });
    }

    protected void applyWithNewFollowStatus(int followStatus) {
        // Updating teamInfo first means sync and later clicks both read the new status.
        teamInfo.followStatus = followStatus;
        sync();
    }

}
