/*
 * Gates entry to the life-upload screen. start clears any earlier pending request and checks the
 * network. It then refreshes the session on an io thread and, back on the main thread, runs
 * startLifeUpload's checks before launching LifeUploadActivity. The single static holder is shared
 * by every call. ParamData keeps the activity only weakly and returns it only while it is still
 * resumed, so a slow refresh cannot launch from a finished or background screen.
 */
package com.milera.community.module.life.lifeupload;

import android.app.Activity;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.SessionFilter;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.showbindphoneconfirm.ShowBindPhoneConfirmDialog;
import com.milera.community.module.life.lifeupload.data.LifeUploadEditorManager;
import com.milera.community.module.life.lifeupload.data.LifeUploadManager;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.lang.WeakAbortSignal;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 启动工具
 */
public class LifeUploadStarterHelper {
    /**
     * Shared by all start calls, which clear it before doing anything else and then store their
     * new subscription in it.
     */
    private static final DisposableHolder sDefaultRequestHolder = new DisposableHolder();

    public static void start(Activity activity) {
        sDefaultRequestHolder.clear();
        // instanceof is false for null, so a null activity ends in the log branch as well.
        if (activity instanceof BaseActivity) {
            start(((BaseActivity) activity));
        } else {
            Timber.e("activity is null or not BaseActivity " + activity);
        }
    }

    public static void start(BaseActivity activity) {
        sDefaultRequestHolder.clear();
        // When offline, the network-error toast is shown and no subscription is created.
        if (!NetworkUtil.hasActiveNetwork()) {
            SimpleToastUtil.showNetworkError();
            return;
        }
        final ParamData paramData = new ParamData(activity);
        // The doOnSuccess step does nothing. The real work is the blocking refresh in map, which
        // runs on an io thread; the result is then observed on the main thread, where UI may be
        // touched.
        sDefaultRequestHolder.set(Single
                .just(paramData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<ParamData>() {
                    @Override
                    public void accept(@NonNull ParamData data) throws Exception {
                        //NOOP
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<ParamData, ParamData>() {
                    @Override
                    public ParamData apply(@NonNull ParamData paramData) throws Exception {
                        // Blocks this io thread until the refresh returns, so the later checks
                        // read the refreshed session's phone binding and user.
                        SessionManager.getInstance().refreshSessionFromServerWithBlock();
                        return paramData;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ParamData>() {
                    @Override
                    public void accept(@NonNull ParamData paramData) throws Exception {
                        // Null here means the activity was collected or was no longer resumed when
                        // the refresh finished.
                        BaseActivity activity = paramData.getActivity();
                        if (activity == null) {
                            Timber.e("activity is null");
                            return;
                        }
                        startLifeUpload(activity, paramData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Any error in the chain, including one from the refresh, ends here. A
                        // network error toast is shown if connectivity is gone, otherwise a server
                        // error toast.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                })
        );
    }

    private static void startLifeUpload(@androidx.annotation.NonNull BaseActivity activity, ParamData paramData) {
        // Checked again here because this method clears shared managers and launches UI.
        if (!activity.isAppCompatResumed()) {
            Timber.e("ignore startLifeUpload, activity is not resumed");
            return;
        }
        // Clears leftover upload items and the current editor before any of the session, phone or
        // status checks, so this runs even when the launch is then refused.
        LifeUploadManager.getInstance().removeAll();
        LifeUploadEditorManager.getInstance().removeCurrentLifeUploadEditor();
        // When SessionFilter.filter returns true, the launch stops here.
        if (SessionFilter.filter(activity)) {
            return;
        }
        if (!SessionManager.getInstance().hasBindPhone()) {
            new ShowBindPhoneConfirmDialog(activity).getViewDialog().show();
            return;
        }
        TrustedUser user = SessionManager.getInstance().getSession().user;
        // The checks run in order. With no user nothing happens. A statusId of 4 shows the user's
        // warnText as a toast. Any other status opens LifeUploadActivity.
        if (user == null) {
            //NOOP
        } else if (user.statusId == 4) {
            ToastUtil.show(user.warnText);
        } else {
            Intent intent = LifeUploadActivity.startIntent(activity);
            activity.startActivity(intent);
        }
    }

    private static class ParamData extends WeakAbortSignal {

        public ParamData(BaseActivity activity) {
            super(activity);
        }

        @Nullable
        public BaseActivity getActivity() {
            try {
                BaseActivity activity = (BaseActivity) super.getObject();
                // A failed cast, a null referent or a non-resumed activity all end in null.
                if (activity != null && activity.isAppCompatResumed()) {
                    return activity;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
