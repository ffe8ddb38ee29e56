/*
 * Turns upload events from the manager of work uploads into broadcasts to registered remote
 * callbacks, and starts upload or edit sessions for works. A single shared instance registers
 * three listeners on WorkUploadManager when it is built. Deletes and completions are sent at once
 * on the caller's thread. Progress and status changes are snapshotted and handed to two one-slot
 * task queues. start() runs a chain of RxJava stages on the io scheduler that fetches team data,
 * builds a WorkUploadEditor for the requested edit type, installs it on the main thread and opens
 * the matching screen.
 */
package com.milera.community.service;

import android.content.Intent;
import android.os.RemoteCallbackList;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.net.NetModifyImage;
import com.milera.community.data.api.entity.net.NetModifyObjectTag;
import com.milera.community.data.api.entity.net.NetModifyWork;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedTeam;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.workupload.DraftSnapshot;
import com.milera.community.module.workupload.UploadSnapshot;
import com.milera.community.module.workupload.WorkUploadStartParams;
import com.milera.community.module.workupload.data.WorkUploadEditorManager;
import com.milera.community.module.workupload.data.WorkUploadEditorManager.WorkUploadEditor;
import com.milera.community.module.workupload.data.WorkUploadManager;
import com.milera.community.module.workupload.data.WorkUploadManager.WorkUploadItem;
import com.milera.community.module.workupload.imageeditor.ImageEditorActivity;
import com.milera.community.module.workupload.imagepicker.ImagePickerActivity;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Package-private entry points are reached through getInstance(); the listener fields below hold
 * the only references the manager gets to this object.
 */
public class WorkUploadNotifyServiceProvider {

    /**
     * create() supplies the object that INSTANCE.get() hands out, so the constructor stays
     * private.
     */
    @NonNull
    private static final Singleton<WorkUploadNotifyServiceProvider> INSTANCE = new Singleton<WorkUploadNotifyServiceProvider>() {
        @NonNull
        @Override
        protected WorkUploadNotifyServiceProvider create() {
            return new WorkUploadNotifyServiceProvider();
        }
    };

    /**
     * Every call goes through the same Singleton, so listeners are registered on WorkUploadManager
     * by one instance.
     */
    static WorkUploadNotifyServiceProvider getInstance() {
        return INSTANCE.get();
    }

    /**
     * Broadcasting on this list needs beginBroadcast() and finishBroadcast() in pairs, and a
     * second beginBroadcast() while one is open is rejected. Each broadcast below therefore locks
     * the list itself.
     */
    @NonNull
    private final RemoteCallbackList<IWorkUploadNotifyServiceCallback> mRemoteCallbacks = new RemoteCallbackList<>();

    /**
     * Field initializers, including the listener objects and both task queues, all run before this
     * body, so the listeners are complete when they are handed to the manager.
     */
    private WorkUploadNotifyServiceProvider() {
        WorkUploadManager.getInstance().addOnWorkUploadDeleteListener(mDeleteListener);
        WorkUploadManager.getInstance().addOnWorkUploadChangedListener(mChangedListener);
        WorkUploadManager.getInstance().addOnWorkUploadCompleteListener(mCompleteListener);
    }

    /**
     * A null callback is ignored rather than passed to register().
     */
    void addCallback(IWorkUploadNotifyServiceCallback callback) {
        if (callback == null) {
            return;
        }

        mRemoteCallbacks.register(callback);
    }

    @NonNull
    UploadSnapshot getUploadSnapshot() {
        return WorkUploadManager.getInstance().getUploadSnapshot();
    }

    /**
     * Builds a fresh list on each call; the caller gets an empty list, not null, when the manager
     * has no items.
     */
    @NonNull
    List<UploadSnapshot> getUploadSnapshots() {
        List<UploadSnapshot> snapshotList = new ArrayList<>();

        List<WorkUploadItem> itemList = WorkUploadManager.getInstance().getWorkUploadItemsSnapshot();
        if (itemList != null) {//不存在时为null
            for (WorkUploadItem item : itemList) {
                snapshotList.add(UploadSnapshot.valueOf(item));
            }
        }
        return snapshotList;
    }

    /**
     * Reads the current editor at call time, so the result reflects whatever draft is installed at
     * that moment.
     */
    @NonNull
    DraftSnapshot getDraftSnapshot() {
        return DraftSnapshot.valueOf(WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor());
    }

    void removeCurrentDraft() {
        WorkUploadEditorManager.getInstance().removeCurrentWorkUploadEditor();
    }

    /**
     * Passes the local UUID straight to the manager; what happens for an unknown UUID is decided
     * there.
     */
    void removeTargetUpload(@NonNull String localUUID) {
        WorkUploadManager.getInstance().remove(localUUID);
    }

    void setUploadAlreadyShownInUi(@NonNull String uuid) {
        WorkUploadManager.getInstance().setAlreadyShownInUi(uuid);
    }

    /**
     * Same call that restarts a stored upload by its UUID inside the manager.
     */
    void resumeUpload(@NonNull String uuid) {
        WorkUploadManager.getInstance().start(uuid);
    }

    //===============================================================================================
    //=======================================上传进度监听==============================================
    //===============================================================================================

    @NonNull
    private final WorkUploadManager.OnWorkUploadDeleteListener mDeleteListener = new WorkUploadManager.OnWorkUploadDeleteListener() {
        // Deletes are not queued, so every delete reaches the clients and none is dropped by the
        // skipping used for progress.
        @Override
        public void onWorkUploadDelete(WorkUploadItem uploadItem) {
            Timber.v("onWorkUploadDelete");

            //立即通知到客户端
            UploadSnapshot snapshot = UploadSnapshot.valueOf(uploadItem);
            // Holding the list's own lock keeps this broadcast from overlapping one from the
            // queued progress or status tasks on another thread.
            synchronized (mRemoteCallbacks) {
                final int size = mRemoteCallbacks.beginBroadcast();
                try {
                    for (int i = 0; i < size; i++) {
                        // Each client call has its own catch, so one failing or dead client only
                        // logs a stack trace and the loop moves on to the rest.
                        try {
                            mRemoteCallbacks.getBroadcastItem(i)
                                    .onWorkUploadDelete(snapshot);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                } finally {
                    // Always closes the broadcast, even after an unexpected error, so the next
                    // beginBroadcast() is not refused.
                    mRemoteCallbacks.finishBroadcast();
                }
            }
        }
    };

    /**
     * One-slot queue used only for progress broadcasts; it runs them off the thread that reported
     * the change.
     */
    @NonNull
    private final TaskQueue mCallbackQueueChanged = new TaskQueue(1);

    @NonNull
    private final WorkUploadManager.OnWorkUploadChangedListener mChangedListener = new WorkUploadManager.OnWorkUploadChangedListener() {
        // Snapshots are built here on the reporting thread, before queuing, so the task sends the
        // state as it was at this change, not the live items.
        @Override
        public void onWorkUploadChanged(@NonNull List<WorkUploadItem> changedList) {
            //通知采用间歇式，只通知最新的一次进度状态

            final List<UploadSnapshot> uploadSnapshots = new ArrayList<>();
            for (WorkUploadItem item : changedList) {
                uploadSnapshots.add(UploadSnapshot.valueOf(item));
            }

            // Calling skipQueue() before enqueue() is what lets a burst of changes collapse to the
            // latest one, as the comment above says.
            mCallbackQueueChanged.skipQueue();
            mCallbackQueueChanged.enqueue(new Runnable() {
                @Override
                public void run() {
                    Timber.v("onWorkUploadChanged");
                    synchronized (mRemoteCallbacks) {
                        final int size = mRemoteCallbacks.beginBroadcast();
                        try {
                            for (int i = 0; i < size; i++) {
                                try {
                                    mRemoteCallbacks.getBroadcastItem(i)
                                            .onWorkUploadChanged(uploadSnapshots);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        } finally {
                            mRemoteCallbacks.finishBroadcast();
                        }
                    }
                }
            });
        }


        // Same pattern as progress, but on its own queue, so a flood of progress updates cannot
        // skip a pending status change, and the reverse.
        @Override
        public void onWorkUploadStatusChanged(@NonNull List<WorkUploadItem> statusChangedList) {
            //通知采用间歇式，只通知最新的一次进度状态

            final List<UploadSnapshot> uploadSnapshots = new ArrayList<>();
            for (WorkUploadItem item : statusChangedList) {
                uploadSnapshots.add(UploadSnapshot.valueOf(item));
            }

            mCallbackQueueStatusChanged.skipQueue();
            mCallbackQueueStatusChanged.enqueue(new Runnable() {
                @Override
                public void run() {
                    Timber.v("onWorkUploadStatusChanged");
                    synchronized (mRemoteCallbacks) {
                        final int size = mRemoteCallbacks.beginBroadcast();
                        try {
                            for (int i = 0; i < size; i++) {
                                try {
                                    mRemoteCallbacks.getBroadcastItem(i)
                                            .onWorkUploadStatusChanged(uploadSnapshots);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        } finally {
                            mRemoteCallbacks.finishBroadcast();
                        }
                    }
                }
            });
        }
    };

    /**
     * Declared after the listener that uses it; that is fine because the listener reads this field
     * only when a status change arrives, after construction.
     */
    @NonNull
    private final TaskQueue mCallbackQueueStatusChanged = new TaskQueue(1);

    @NonNull
    private final WorkUploadManager.OnWorkUploadCompleteListener mCompleteListener = new WorkUploadManager.OnWorkUploadCompleteListener() {
        // Completions are sent at once and unqueued, like deletes, so every finished upload is
        // reported.
        @Override
        public void onWorkUploadComplete(WorkUploadItem finishedItem) {
            Timber.v("onWorkUploadComplete");

            //立即通知到客户端
            UploadSnapshot snapshot = UploadSnapshot.valueOf(finishedItem);
            synchronized (mRemoteCallbacks) {
                final int size = mRemoteCallbacks.beginBroadcast();
                try {
                    for (int i = 0; i < size; i++) {
                        try {
                            mRemoteCallbacks.getBroadcastItem(i)
                                    .onWorkUploadComplete(snapshot);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                } finally {
                    mRemoteCallbacks.finishBroadcast();
                }
            }
        }
    };

    //===============================================================================================
    //==========================================创建新上传============================================
    //===============================================================================================

    @NonNull
    private final DisposableHolder mDefaultRequestHolder = new DisposableHolder();

    /**
     * A null params object is only logged. Each call clears mDefaultRequestHolder before storing
     * the new chain, so only the latest start request is held. Without a network it shows a toast
     * and stops before any request.
     */
    void start(WorkUploadStartParams params) {
        if (params == null) {
            Timber.e("start params is null");
            return;
        }

        mDefaultRequestHolder.clear();

        if (!NetworkUtil.hasActiveNetwork()) {
            SimpleToastUtil.showNetworkError();
            return;
        }

        // One mutable ParamData travels through every stage; each stage fills in the editor or the
        // error fields and returns the same object.
        ParamData paramData = new ParamData(params);
        // Stages run in order on the io scheduler, and each stage first checks hasEndValue(). Once
        // one stage sets an error or an editor, the later stages pass it through. Example:
        // editType 3 fetches teams, skips the draft stage, then fetches the work and builds an
        // editor; the resume and new stages return at once.
        mDefaultRequestHolder.set(Single.just(paramData)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                //获取网络数据
                .map(new Function<ParamData, ParamData>() {
                    @Override
                    public ParamData apply(ParamData paramData) throws Exception {
                        // Only the first stage could see a finished value here, but the check
                        // keeps every stage the same.
                        if (paramData.hasEndValue()) {
                            return paramData;
                        }

                        // blockingGet() is fine here because the stage runs on an io thread. If
                        // the call throws, the chain ends in the error consumer below rather than
                        // in the result handler.
                        TrustedResponse<List<TrustedTeam>> teamResponse = ApiManager.getInstance().getApi()
                                .getWorksTeam()
                                .blockingGet();
                        // Code 0 means success; any other code becomes the error shown to the
                        // user, and teamInfo stays null.
                        if (teamResponse.code == 0) {
                            paramData.teamInfo = teamResponse.data;
                        } else {
                            paramData.hasError = true;
                            paramData.errorCode = teamResponse.code;
                            paramData.errorMsg = teamResponse.message;
                        }

                        return paramData;
                    }
                })
                //如果是上传草稿
                .map(new Function<ParamData, ParamData>() {
                    @Override
                    public ParamData apply(ParamData paramData) throws Exception {
                        if (paramData.hasEndValue()) {
                            return paramData;
                        }

                        // editType 1 means resume the current local draft.
                        if (paramData.mStartParams.editType != 1) {
                            return paramData;
                        }

                        // A missing draft ends the chain with code -1 and a local message instead
                        // of a server error.
                        WorkUploadEditor draftEditor = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
                        if (draftEditor == null) {
                            paramData.hasError = true;
                            paramData.errorCode = -1;
                            paramData.errorMsg = "草稿不存在或已删除";
                            return paramData;
                        }

                        // createDraftEditor changes the stored draft editor in place, rather than
                        // a copy.
                        paramData.mEditor = createDraftEditor(draftEditor, paramData);

                        return paramData;
                    }
                })
                //如果是更新线上作品
                .map(new Function<ParamData, ParamData>() {
                    @Override
                    public ParamData apply(ParamData paramData) throws Exception {
                        if (paramData.hasEndValue()) {
                            return paramData;
                        }

                        // editType 3 means edit a work already online, identified by modifyWorkId.
                        if (paramData.mStartParams.editType != 3) {
                            return paramData;
                        }

                        // A non-zero code stops here; otherwise the server data is turned into a
                        // fresh editor marked as an update.
                        TrustedResponse<NetModifyWork> updateResponse = ApiManager.getInstance().getApi()
                                .getModifyForWork(paramData.mStartParams.modifyWorkId)
                                .blockingGet();
                        if (updateResponse.code != 0) {
                            paramData.hasError = true;
                            paramData.errorCode = updateResponse.code;
                            paramData.errorMsg = updateResponse.message;
                            return paramData;
                        }

                        paramData.mEditor = createUpdateEditor(updateResponse.data, paramData);

                        return paramData;
                    }
                })
                //如果是继续上传未完成
                .map(new Function<ParamData, ParamData>() {
                    @Override
                    public ParamData apply(ParamData paramData) throws Exception {
                        if (paramData.hasEndValue()) {
                            return paramData;
                        }

                        // editType 2 means continue an unfinished upload, found by its local UUID.
                        if (paramData.mStartParams.editType != 2) {
                            return paramData;
                        }

                        WorkUploadItem uploadItem = WorkUploadManager.getInstance().query(paramData.mStartParams.uploadItemLocalUUID);
                        if (uploadItem == null) {
                            paramData.hasError = true;
                            paramData.errorCode = -1;
                            paramData.errorMsg = "上传内容不存在或已删除";
                            return paramData;
                        }

                        // The item is taken out of the manager before its editor is reused, so the
                        // session rebuilt from it replaces the stored upload.
                        WorkUploadManager.getInstance().remove(uploadItem.localUUID);

                        paramData.mEditor = createUpdateEditor(uploadItem, paramData);

                        return paramData;
                    }
                })
                //如果是新建草稿
                .map(new Function<ParamData, ParamData>() {
                    @Override
                    public ParamData apply(ParamData paramData) throws Exception {
                        if (paramData.hasEndValue()) {
                            return paramData;
                        }

                        // Reached only when no earlier stage produced a value, so any type other
                        // than 0 to 3 shows the unknown-type toast and leaves mEditor null.
                        if (paramData.mStartParams.editType != 0) {
                            ToastUtil.show("未知的编辑类型 " + paramData.mStartParams.editType);
                            return paramData;
                        }

                        // A new work needs an id from the server first; that id becomes the
                        // editor's id.
                        TrustedResponse<Integer> newResponse = ApiManager.getInstance().getApi()
                                .createNewWorkId()
                                .blockingGet();
                        if (newResponse.code != 0) {
                            paramData.hasError = true;
                            paramData.errorCode = newResponse.code;
                            paramData.errorMsg = newResponse.message;
                            return paramData;
                        }

                        paramData.mEditor = createNewEditor(newResponse.data, paramData);

                        return paramData;
                    }
                })
                //回到主线程展示上传界面
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ParamData>() {
                    // Runs on the main thread, where the editor is installed and an activity is
                    // started.
                    @Override
                    public void accept(final ParamData paramData) throws Exception {
                        // Error codes and messages from any stage, including -1 for missing local
                        // data, go through the server-error toast.
                        if (paramData.hasError) {
                            Timber.d("error found on start# code:%s, msg:%s", paramData.errorCode, paramData.errorMsg);
                            SimpleToastUtil.showServerError(paramData.errorCode, paramData.errorMsg);
                            return;
                        }

                        // Null here only after an unknown editType, since every other path sets an
                        // editor or an error.
                        if (paramData.mEditor == null) {
                            Timber.e("paramData mEditor is null");
                            return;
                        }

                        // Installs the editor as the current one before the screen opens, so the
                        // opened screen can read it from WorkUploadEditorManager.
                        WorkUploadEditorManager.getInstance().newWorkUploadEditor(paramData.mEditor);

                        // Editors that already have content skip the picker and open the image
                        // editor. Examples: an online update has update true; a resumed draft has
                        // draftEditTimes of at least 1; a resumed upload has uploadEditTimes of at
                        // least 1. A new work keeps all three at their defaults and opens the
                        // picker.
                        if (paramData.mEditor.update || paramData.mEditor.uploadEditTimes > 0 || paramData.mEditor.draftEditTimes > 0) {
                            Intent intent = ImageEditorActivity.startIntent(ContextUtil.getContext());
                            // The flag is needed because the activity is started from the
                            // application context, not from an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ContextUtil.getContext().startActivity(intent);
                        } else {
                            Intent intent = ImagePickerActivity.startIntent(ContextUtil.getContext());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ContextUtil.getContext().startActivity(intent);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Handles exceptions thrown inside a stage, such as a failed blocking call. It
                    // picks the network toast when the network dropped meanwhile, and the generic
                    // server toast otherwise.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }

    /**
     * Refreshes the owner id and team list on the current draft, and counts one more edit, which
     * sends the user to the image editor.
     */
    private static WorkUploadEditor createDraftEditor(@NonNull WorkUploadEditor currDraftEditor, ParamData paramData) {
        currDraftEditor.authId = SessionManager.getInstance().getSessionUserId();

        //teamInfo 字段数据
        currDraftEditor.teamInfo = paramData.teamInfo;

        //草稿修改次数加1
        currDraftEditor.draftEditTimes++;

        return currDraftEditor;
    }

    /**
     * 上次编辑及更新被中断，上次更新的部分内容与本次更新的内容合并，
     * 从而形成本次真正要上传到服务器的内容
     */
    private static WorkUploadEditor createUpdateEditor(WorkUploadItem uploadItem, ParamData paramData) {
        // Reuses the item's originalEditor object itself, so the changes below are made on that
        // object. The count of upload edits goes up by one for each resume.
        WorkUploadEditor newEditor = uploadItem.originalEditor;
        newEditor.authId = SessionManager.getInstance().getSessionUserId();

        //teamInfo 字段数据
        newEditor.teamInfo = paramData.teamInfo;

        //更新次数加1
        newEditor.uploadEditTimes++;

        //封面合并
        if (newEditor.cover != null && uploadItem.cover != null) {
            // Cover fields are copied only when both sides have a cover; otherwise the editor's
            // cover is left as it was.
            newEditor.cover.localPath = uploadItem.cover.localPath;
            newEditor.cover.serverName = uploadItem.cover.serverName;
            newEditor.cover.serverPath = uploadItem.cover.serverPath;
            newEditor.cover.serverUrl = uploadItem.cover.serverUrl;
            newEditor.cover.serverId = uploadItem.cover.serverId;
            newEditor.cover.desc = uploadItem.cover.desc;
        }

        //作品图片合并
        final int imagesSize = uploadItem.images.size();
        // Images are matched by index, so the editor's list must hold at least as many entries as
        // the item's. Example: with three item images, editor entries 0 to 2 take the local path,
        // server data and description; any later editor entries are left unchanged.
        for (int i = 0; i < imagesSize; i++) {
            WorkUploadItem.Image oldImage = uploadItem.images.get(i);
            WorkUploadEditor.Image newImage = newEditor.images.get(i);

            //附加数据
            newImage.localPath = oldImage.localPath;
            newImage.serverId = oldImage.serverId;
            newImage.serverPath = oldImage.serverPath;
            newImage.serverUrl = oldImage.serverUrl;
            newImage.serverName = oldImage.serverName;
            newImage.desc = oldImage.desc;
        }

        return newEditor;
    }

    /**
     * 拉取线上作品更新
     *
     * @param netModifyWork 线上最新的作品数据
     */
    @NonNull
    private static WorkUploadEditor createUpdateEditor(@NonNull NetModifyWork netModifyWork, ParamData paramData) {
        // Builds a brand-new editor from the server copy of the work, with no local paths, since
        // nothing is on the device yet.
        WorkUploadEditor newEditor = new WorkUploadEditor();
        newEditor.id = netModifyWork.id;
        newEditor.authId = SessionManager.getInstance().getSessionUserId();

        //teamInfo 字段数据
        newEditor.teamInfo = paramData.teamInfo;

        // Marks the session as an update, which routes start() to the image editor.
        newEditor.update = true;

        // Always a non-null list, empty when the server sends no images; null entries are skipped.
        newEditor.images = new ArrayList<>();
        if (netModifyWork.productImages != null) {
            for (NetModifyImage netModifyImage : netModifyWork.productImages) {
                if (netModifyImage == null) {
                    continue;
                }

                WorkUploadEditor.Image image = new WorkUploadEditor.Image();
                image.serverName = netModifyImage.name;
                image.serverPath = netModifyImage.path;
                image.serverUrl = netModifyImage.url;
                image.serverId = netModifyImage.id;
                newEditor.images.add(image);
            }
        }

        // A cover is made only when url, name and path are all non-empty; otherwise cover stays
        // null.
        if (!TextUtils.isEmpty(netModifyWork.cover)
                && !TextUtils.isEmpty(netModifyWork.coverName)
                && !TextUtils.isEmpty(netModifyWork.coverPath)) {
            newEditor.cover = new WorkUploadEditor.Image();
            newEditor.cover.serverUrl = netModifyWork.cover;
            newEditor.cover.serverPath = netModifyWork.coverPath;
            newEditor.cover.serverName = netModifyWork.coverName;
        }

        newEditor.title = netModifyWork.title;
        newEditor.desc = netModifyWork.description;

        // Categories are copied only as a pair; if either object is missing, both stay at their
        // defaults.
        if (netModifyWork.fieldCateObj != null && netModifyWork.subCateObj != null) {
            newEditor.parentCategoryId = netModifyWork.fieldCateObj.id;
            newEditor.parentCategoryName = netModifyWork.fieldCateObj.name;
            newEditor.childCategoryId = netModifyWork.subCateObj.id;
            newEditor.childCategoryName = netModifyWork.subCateObj.name;
        }

        newEditor.tags = new ArrayList<>();
        if (netModifyWork.productTags != null) {
            for (NetModifyObjectTag netModifyObjectTag : netModifyWork.productTags) {
                if (netModifyObjectTag == null) {
                    continue;
                }

                //跳过status为0的标签
                if (netModifyObjectTag.status == 0) {
                    // Tags with status 0 are dropped, as are null entries, so the editor's tag
                    // list holds only the others.
                    continue;
                }

                WorkUploadEditor.Tag tag = new WorkUploadEditor.Tag();
                tag.id = netModifyObjectTag.id;
                tag.name = netModifyObjectTag.name;
                newEditor.tags.add(tag);
            }
        }

        newEditor.copyrightId = netModifyWork.copyright;
        newEditor.copyrightName = netModifyWork.copyrightStr;

        // Per the server's encoding, 0 in allowrightclick means saving is allowed, so canSave is
        // true only for 0.
        newEditor.canSave = netModifyWork.allowrightclick == 0;//转服务器定义，允许为0

        newEditor.type = netModifyWork.type;

        newEditor.groupId = netModifyWork.zteamId;
        // groupId is assigned first because the name is looked up from it.
        newEditor.groupName = newEditor.getTeamName(newEditor.groupId);

        return newEditor;
    }

    /**
     * 用于新建草稿
     */
    @NonNull
    private static WorkUploadEditorManager.WorkUploadEditor createNewEditor(int workId, ParamData paramData) {
        // A new work carries only its server id, the session user and the team list. Its update
        // flag and edit counts stay at their defaults, so start() opens the image picker.
        WorkUploadEditorManager.WorkUploadEditor result = new WorkUploadEditorManager.WorkUploadEditor();
        result.id = workId;
        result.authId = SessionManager.getInstance().getSessionUserId();

        //teamInfo 字段数据
        result.teamInfo = paramData.teamInfo;

        return result;
    }

    /**
     * Shared state carried through one start() chain; it is never reused across calls.
     */
    private class ParamData {

        private final WorkUploadStartParams mStartParams;
        private List<TrustedTeam> teamInfo;
        private boolean hasError;
        private int errorCode;
        private String errorMsg;
        private WorkUploadEditor mEditor;

        private ParamData(WorkUploadStartParams params) {
            mStartParams = params;
        }

        /**
         * True once a stage recorded an error or built an editor, which tells the later stages to
         * pass the object through unchanged.
         */
        private boolean hasEndValue() {
            return hasError || mEditor != null;
        }
    }
}
