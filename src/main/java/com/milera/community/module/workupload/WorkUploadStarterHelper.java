/*
 * Decides how to open the work upload flow from an Activity by passing one mutable ParamData
 * object through an RxJava Single chain. The chain refreshes the session on an io thread and
 * checks login, phone binding, user status and any in-progress upload. Back on the main thread it
 * may show a dialog about an unfinished upload or draft, then on io it picks an edit type for
 * WorkUploadStartParams. Each stage stops working once the data carries an error or a positive
 * edit type. The result reaches startWorkUpload on the main thread, and a static holder keeps the
 * current subscription so that a later start or clear() replaces it.
 */
package com.milera.community.module.workupload;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.app.BaseActivity;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.SessionFilter;
import com.milera.community.manager.SessionManager;
import com.milera.community.manager.WorkUploadNotifyManager;
import com.milera.community.module.ext.showbindphoneconfirm.ShowBindPhoneConfirmDialog;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.lang.WeakAbortSignal;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class WorkUploadStarterHelper {

    /**
     * Shared by every start call and by clear(); start clears it first and then stores the new
     * chain, so there is one pending request at a time across all activities.
     */
    private static final DisposableHolder sDefaultRequestHolder = new DisposableHolder();

    /**
     * Uses workId -1, which the workId stage ignores because it only acts on values above zero.
     */
    public static void start(Activity activity) {
        WorkUploadStarterHelper.start(activity, -1);
    }

    public static void start(Activity activity, int workId) {
        WorkUploadStarterHelper.start(activity, workId, null);
    }

    /**
     * Passes finishActivity as false, so the calling Activity stays open whatever the outcome.
     */
    public static void start(Activity activity, int workId, String workUploadItemLocalUUID) {
        WorkUploadStarterHelper.start(activity, workId, workUploadItemLocalUUID, false);
    }

    /**
     * Carries the caller's inputs, the check results and the chosen start params through every
     * stage of the chain, and holds the target Activity through its WeakAbortSignal base.
     */
    private static class ParamData extends WeakAbortSignal {

        /**
         * The error codes are negative so they stay apart from any code passed to the server-error
         * toast in the default branch of startWorkUpload.
         */
        private static final int ERROR_CODE_NO_SESSION = -1;
        private static final int ERROR_CODE_MISS_PHONE = -2;
        private static final int ERROR_CODE_USER_INVALID = -3;
        private static final int ERROR_CODE_UPLOAD_GOING = -4;

        private final WorkUploadStartParams mStartParams = new WorkUploadStartParams();
        private int workId;
        private String workUploadItemLocalUUID;
        private boolean hasError;
        /**
         * Set only by a dialog's cancel listener; hasError is set along with it, so
         * startWorkUpload returns without showing anything.
         */
        private boolean userCancel;
        private boolean finishActivity;
        private int errorCode;
        private String errorMsg;
        /**
         * Kept from the io check so that createDraftConfirm, which runs on the main thread, can
         * build its dialog without asking the manager again.
         */
        private UploadSnapshot uploadSnapshot;

        public ParamData(Activity target, int workId, String workUploadItemLocalUUID) {
            super(target);
            this.workId = workId;
            this.workUploadItemLocalUUID = workUploadItemLocalUUID;
        }

        /**
         * Called after a successful start and from the error handler, so the caller's Activity
         * closes in both cases when finishActivity was requested.
         */
        private void requestFinishActivityIfNeed() {
            if (this.finishActivity) {
                requestFinishActivity();
            }
        }

        private void requestFinishActivity() {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        // Returns the target activity only while it is still resumed
        public BaseActivity getActivity() {
            try {
                Activity activity = (Activity) super.getObject();
                if (activity instanceof BaseActivity && !((BaseActivity) activity).isAppCompatResumed()) {
                    return null;
                }
                return (BaseActivity) activity;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * This is the gate every stage checks first: once an error is recorded or an edit type
         * above zero is chosen, later stages pass the data through unchanged.
         */
        private boolean hasEndValue() {
            return this.hasError || this.mStartParams.editType > 0;
        }

    }

    public static void start(Activity activity, int workId, String workUploadItemLocalUUID, boolean finishActivity) {

        // Runs before the network check, so a start made while offline still drops any earlier
        // pending request.
        sDefaultRequestHolder.clear();

        if (!NetworkUtil.hasActiveNetwork()) {
            SimpleToastUtil.showNetworkError();
            return;
        }

        final ParamData paramData = new ParamData(activity, workId, workUploadItemLocalUUID);
        // Set after construction because the constructor does not take it; both result handlers
        // read it.
        paramData.finishActivity = finishActivity;

        sDefaultRequestHolder.set(
            Single.just(paramData)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<ParamData>() {
                    @Override
                    public void accept(@NonNull ParamData data) throws Exception {
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<ParamData, ParamData>() {
                    // The blocking refresh runs on an io thread because of the observeOn above, so
                    // the session checks below see fresh server data.
                    @Override
                    public ParamData apply(@NonNull ParamData paramData) throws Exception {
                        SessionManager.getInstance().refreshSessionFromServerWithBlock();
                        return paramData;
                    }
                })
                .map(new Function<ParamData, ParamData>() {
                    // The checks run in a fixed order, so only the first failure is recorded: a
                    // user who is logged out and also has no bound phone gets
                    // ERROR_CODE_NO_SESSION.
                    @Override
                    public ParamData apply(ParamData data) throws Exception {

                        if (data.hasEndValue()) {
                            return data;
                        }

                        if (!SessionManager.getInstance().hasSession()) {
                            data.hasError = true;
                            data.errorCode = ParamData.ERROR_CODE_NO_SESSION;
                            data.errorMsg = "没有登录";
                            return data;
                        }

                        if (!SessionManager.getInstance().hasBindPhone()) {
                            data.hasError = true;
                            data.errorCode = ParamData.ERROR_CODE_MISS_PHONE;
                            data.errorMsg = "没有绑定手机号码";
                            return data;
                        }

                        TrustedUser myTrustedUser = SessionManager.getInstance().getSession().user;
                        if (myTrustedUser.statusId == 4) { // 检查是否被禁言
                            data.hasError = true;
                            data.errorCode = ParamData.ERROR_CODE_USER_INVALID;
                            data.errorMsg = myTrustedUser.warnText;
                            return data;
                        }

                        // No snapshot means nothing is uploading, so no snapshot is stored and
                        // createDraftConfirm goes on to the draft check.
                        UploadSnapshot uploadSnapshot = WorkUploadNotifyManager.getInstance().getUploadSnapshot();
                        if (uploadSnapshot == null) {
                            return data;
                        }

                        // Stored before the status switch, so a snapshot with any status other
                        // than those listed still reaches createDraftConfirm and can prompt the
                        // user.
                        data.uploadSnapshot = uploadSnapshot;

                        switch (uploadSnapshot.status) {
                            case 0:
                            case 2:
                            case 3:
                            case 4:
                                data.hasError = true;
                                data.errorCode = ParamData.ERROR_CODE_UPLOAD_GOING;
                                data.errorMsg = "有作品正在上传，请稍后";
                                return data;
                        }

                        return data;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<ParamData, SingleSource<ParamData>>() {
                    @Override
                    public SingleSource<ParamData> apply(ParamData data) throws Exception {
                        return new SingleSource<ParamData>() {
                            @Override
                            public void subscribe(SingleObserver<? super ParamData> observer) {
                                if (data.hasEndValue()) {
                                    observer.onSuccess(data);
                                    return;
                                }
                                createDraftConfirm(observer, data);
                            }
                        };
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<ParamData, ParamData>() {
                    // The stages below run on io and set editType in priority order, draft first,
                    // then the local UUID, then workId. For example, with a draft present and
                    // workId 5, editType becomes 1 and modifyWorkId is never set.
                    @Override
                    public ParamData apply(ParamData data) throws Exception {

                        if (data.hasEndValue()) {
                            return data;
                        }

                        DraftSnapshot draftSnapshot = WorkUploadNotifyManager.getInstance().getDraftSnapshot();
                        if (draftSnapshot == null) {
                            return data;
                        }

                        data.mStartParams.editType = 1;
                        return data;
                    }
                })
                .map(new Function<ParamData, ParamData>() {
                    @Override
                    public ParamData apply(ParamData data) throws Exception {

                        if (data.hasEndValue()) {
                            return data;
                        }

                        // This value is the caller's UUID or, after the user taps the re-edit
                        // button on the upload dialog, the snapshot's localUUID.
                        if (data.workUploadItemLocalUUID == null) {
                            return data;
                        }

                        data.mStartParams.uploadItemLocalUUID = data.workUploadItemLocalUUID;
                        data.mStartParams.editType = 2;
                        return data;
                    }
                })
                .map(new Function<ParamData, ParamData>() {
                    @Override
                    public ParamData apply(ParamData data) throws Exception {

                        if (data.hasEndValue()) {
                            return data;
                        }

                        // The overloads pass -1 when there is no work to modify, and zero is
                        // skipped as well.
                        if (data.workId <= 0) {
                            return data;
                        }

                        data.mStartParams.modifyWorkId = data.workId;
                        data.mStartParams.editType = 3;
                        return data;
                    }
                })
                .map(new Function<ParamData, ParamData>() {
                    @Override
                    public ParamData apply(ParamData data) throws Exception {

                        if (data.hasEndValue()) {
                            return data;
                        }

                        if (data.workId > 0) {
                            return data;
                        }

                        return data;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ParamData>() {
                    @Override
                    public void accept(@NonNull ParamData data) throws Exception {

                        // Null here means the Activity is no longer resumed, and then the start
                        // and the finish request are both skipped.
                        BaseActivity activity = data.getActivity();
                        if (activity == null) {
                            Timber.e("activity is null");
                            return;
                        }

                        startWorkUpload(activity, data);

                        data.requestFinishActivityIfNeed();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                        paramData.requestFinishActivityIfNeed();
                    }
                }));
    }

    /**
     * Every path ends in exactly one call to singleObserver, either directly or from one dialog
     * callback, so the Single always completes. A missing Activity ends it with an error, so the
     * generic error toast is shown.
     */
    private static void createDraftConfirm(final SingleObserver<? super ParamData> singleObserver, final ParamData paramData) {

        BaseActivity activity = paramData.getActivity();
        if (activity == null) {
            singleObserver.onError(new IllegalStateException("activity is null"));
            return;
        }

        final UploadSnapshot uploadSnapshot = paramData.uploadSnapshot;
        if (uploadSnapshot != null) {

            // When the caller already asked for the item that is stuck in the upload snapshot, the
            // chain goes on with no dialog, and the UUID stage then picks editType 2.
            if (uploadSnapshot.localUUID.equals(paramData.workUploadItemLocalUUID)) {
                singleObserver.onSuccess(paramData);
                return;
            }

            // The title is padded with spaces so that it sits apart from the text around it in the
            // dialog title.
            String subject = " " + uploadSnapshot.title + " ";
            String title;
            String message;
            String negative;
            if (uploadSnapshot.update) {
                title = "上次编辑的" + subject + "还未更新，是否重新编辑更新？";
                message = uploadSnapshot.lastErrorMessage;
                // A null lastErrorMessage becomes an empty message, so the dialog still shows.
                message = (message == null ? "" : message);
                negative = "放弃更新";
            } else {
                title = "上次编辑的" + subject + "还未上传，是否重新编辑上传？";
                message = uploadSnapshot.lastErrorMessage;
                message = (message == null ? "" : message);
                negative = "放弃上传";
            }

            new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // Giving up drops both the current draft and the stalled upload. The data
                        // goes on unchanged, so the later stages can still pick a workId edit or
                        // none.
                        WorkUploadNotifyManager.getInstance().removeCurrentDraft();
                        WorkUploadNotifyManager.getInstance().removeTargetUpload(uploadSnapshot.localUUID);
                        singleObserver.onSuccess(paramData);
                    }
                })
                .setPositiveButton("重新编辑", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        WorkUploadNotifyManager.getInstance().removeCurrentDraft();
                        // Re-editing keeps the upload but drops the draft, and it points the UUID
                        // stage at the snapshot's item.
                        paramData.workUploadItemLocalUUID = uploadSnapshot.localUUID;
                        singleObserver.onSuccess(paramData);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing the dialog marks an error with userCancel, so the later
                        // stages and startWorkUpload do nothing visible.
                        paramData.hasError = true;
                        paramData.userCancel = true;
                        singleObserver.onSuccess(paramData);
                    }
                })
                .show();

            // When an upload snapshot exists, the draft dialog below is never shown in the same
            // call.
            return;
        }

        DraftSnapshot draftSnapshot = WorkUploadNotifyManager.getInstance().getDraftSnapshot();
        if (draftSnapshot == null) {
            singleObserver.onSuccess(paramData);
            return;
        }

        // A draft with no content is removed silently, with no prompt, so the draft stage later
        // finds no snapshot.
        if (!draftSnapshot.hasDraftContent) {
            WorkUploadNotifyManager.getInstance().removeCurrentDraft();
            singleObserver.onSuccess(paramData);
            return;
        }

        // A null draft title leaves out the padded subject, so the question reads without a name.
        String subject = (draftSnapshot.title == null ? "" : " " + draftSnapshot.title + " ");
        String title;
        String negative;
        if (draftSnapshot.update) {
            title = "上次编辑的" + subject + "还未更新，是否重新编辑更新？";
            negative = "放弃更新";
        } else {
            title = "上次编辑的" + subject + "还未上传，是否重新编辑上传？";
            negative = "放弃上传";
        }

        new AlertDialog.Builder(activity)
            .setCancelable(true)
            .setTitle(title)
            .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    // Dropping the draft before going on keeps the draft stage from choosing
                    // editType 1, so the UUID or workId stage decides.
                    WorkUploadNotifyManager.getInstance().removeCurrentDraft();
                    singleObserver.onSuccess(paramData);
                }
            })
            .setPositiveButton("重新编辑", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    // The draft is kept, so the draft stage finds it and sets editType 1.
                    singleObserver.onSuccess(paramData);
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    paramData.hasError = true;
                    paramData.userCancel = true;
                    singleObserver.onSuccess(paramData);
                }
            })
            .show();
    }

    /**
     * Lets callers drop the pending request held by the shared holder, for example when their
     * screen goes away.
     */
    public static void clear() {
        sDefaultRequestHolder.clear();
    }

    private static void startWorkUpload(@androidx.annotation.NonNull BaseActivity activity, ParamData paramData) {

        // Checked again here because the Activity can pause between the null check and this call.
        if (!activity.isAppCompatResumed()) {
            Timber.e("ignore startWorkUpload, activity is not resumed");
            return;
        }

        if (paramData.hasError) {

            // The log is written even for a user cancel, so dismissals can be traced while nothing
            // is shown on screen.
            Timber.d("error found on startWorkUpload# code:%s, msg:%s, userCancel:%s", paramData.errorCode, paramData.errorMsg, paramData.userCancel);

            if (paramData.userCancel) {
                return;
            }

            switch (paramData.errorCode) {
                case ParamData.ERROR_CODE_NO_SESSION:
                    // When SessionFilter.filter returns false, only a log line is written and no
                    // message is shown.
                    if (!SessionFilter.filter(activity)) {
                        Timber.e("登录信息已恢复，请重试");
                    }
                    break;
                case ParamData.ERROR_CODE_MISS_PHONE:
                    new ShowBindPhoneConfirmDialog(activity).getViewDialog().show();
                    break;
                case ParamData.ERROR_CODE_USER_INVALID:
                    // The warnText from the user record is passed along with a fixed fallback
                    // text, since that field may be absent.
                    ToastUtil.show(paramData.errorMsg, "您被禁言了");
                    break;
                case ParamData.ERROR_CODE_UPLOAD_GOING:
                    ToastUtil.show(paramData.errorMsg);
                    break;
                default:
                    SimpleToastUtil.showServerError(paramData.errorCode, paramData.errorMsg);
                    break;
            }

            return;
        }

        // Reached only with no error, and editType is either the value chosen by one stage or
        // whatever WorkUploadStartParams started with.
        WorkUploadNotifyManager.getInstance().start(paramData.mStartParams);
    }
}
