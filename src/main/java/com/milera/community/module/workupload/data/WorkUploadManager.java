/*
 * Keeps a persisted list of work uploads and moves each one through picture uploads, a cover
 * upload and a final detail request. Public methods change the list while holding the lock on
 * mDataHelper, save a shallow copy, notify weakly held listeners, and then call
 * UploadEngine.requestNext. requestNext queues a task for the first idle item that belongs to the
 * current session user. Each UploadTask moves its item from STATUS_IDLE to STATUS_PUBLISHING,
 * skips steps that are already done so a retry resumes where it stopped, and ends in
 * STATUS_COMPLETE or STATUS_ERROR before asking for the next item. Completed items are removed two
 * seconds later.
 */
package com.milera.community.module.workupload.data;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.milera.community.data.ForceLogoutInterceptor;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPic;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.workupload.UploadSnapshot;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.lang.CacheDataHelper;
import com.milera.inkstone.lang.SimpleAbortSignal;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.AbortUtil;
import com.milera.androidxx.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import timber.log.Timber;

public class WorkUploadManager {

    /**
     * Storage key handed to CacheDataHelper together with the WorkUpload type; the persisted list
     * is read and written under this key.
     */
    private static final String CACHE_KEY = "zcool_work_upload_20181023";
    /**
     * Becomes true on the first getInstance call, so isInit tells callers whether the singleton
     * has been created without creating it.
     */
    private static boolean sInit;

    /**
     * Holder idiom: InstanceHolder.sInstance is built on first access, so the constructor, and
     * with it the engine's status reset, runs lazily and only once.
     */
    public static WorkUploadManager getInstance() {
        WorkUploadManager ins = InstanceHolder.sInstance;
        sInit = true;
        return ins;
    }

    public static boolean isInit() {
        return sInit;
    }

    /**
     * Shared dummy value that lets each WeakHashMap act as a set of listeners.
     */
    private final Object EMPTY_OBJECT = new Object();
    /**
     * Keys are held weakly, so a listener stays registered only while its caller keeps a strong
     * reference to it; there is no remove method.
     */
    private final WeakHashMap<OnWorkUploadDeleteListener, Object> mOnWorkUploadDeleteListeners = new WeakHashMap<>();
    private final WeakHashMap<OnWorkUploadCompleteListener, Object> mOnWorkUploadCompleteListeners = new WeakHashMap<>();
    private final WeakHashMap<OnWorkUploadChangedListener, Object> mOnWorkUploadChangedListeners = new WeakHashMap<>();
    @NonNull
    private final CacheDataHelper<WorkUpload> mDataHelper;
    @NonNull
    private final UploadEngine mUploadEngine;

    /**
     * Field order matters here: mDataHelper must exist and hold a non-null WorkUpload with a
     * non-null items list before UploadEngine is built, because the engine's constructor reads
     * data.items and saves.
     */
    private WorkUploadManager() {
        Timber.v("init");
        mDataHelper = new CacheDataHelper<>(CACHE_KEY, new TypeToken<WorkUpload>() {
        }.getType());
        // dirty records whether defaults were filled in, so setData runs only when the stored data
        // was missing or incomplete.
        boolean dirty = false;
        WorkUpload data = mDataHelper.getData();
        if (data == null) {
            data = new WorkUpload();
            dirty = true;
        }
        if (data.items == null) {
            data.items = new ArrayList<>();
            dirty = true;
        }
        if (dirty) {
            mDataHelper.setData(data);
        }
        // uploadEngine
        mUploadEngine = new UploadEngine();
    }

    /**
     * Builds the listener view: the list is copied under the lock, then filtered outside it to the
     * items whose authId matches the session user. The items themselves are shared references, not
     * copies.
     */
    @NonNull
    public List<WorkUploadItem> getWorkUploadItemsSnapshot() {
        WorkUpload data;
        synchronized (mDataHelper) {
            // Object.clone is shallow, so the list is copied on the next line; without that copy,
            // later changes to the stored list would show through this snapshot.
            data = mDataHelper.getData().clone();
            if (data.items != null) {
                data.items = new ArrayList<>(data.items);
            }
        }
        if (data.items == null) {
            return new ArrayList<>();
        }
        int authId = SessionManager.getInstance().getSessionUserId();
        List<WorkUploadItem> items = new ArrayList<>();
        for (WorkUploadItem item : data.items) {
            if (authId == item.authId) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Returns a snapshot of the first stored item owned by the session user, or null when there is
     * none. The lock is held while UploadSnapshot.valueOf reads the live item.
     */
    public UploadSnapshot getUploadSnapshot() {
        synchronized (mDataHelper) {
            WorkUpload data = mDataHelper.getData();
            if (data.items == null) {
                return null;
            }
            int authId = SessionManager.getInstance().getSessionUserId();
            for (WorkUploadItem item : data.items) {
                if (item.authId == authId) {
                    return UploadSnapshot.valueOf(item);
                }
            }
            return null;
        }
    }

    /**
     * Re-arms every item with this uuid: any status other than IDLE or PUBLISHING, for example
     * PAUSE or ERROR, becomes IDLE. Items that are already queued or running are left alone.
     * requestNext then picks an idle item for the session user.
     */
    public void start(String uuid) {
        synchronized (mDataHelper) {
            for (WorkUploadItem item : mDataHelper.getData().items) {
                if (item.localUUID.equals(uuid)) {
                    if (item.status != WorkUploadItem.STATUS_IDLE && item.status != WorkUploadItem.STATUS_PUBLISHING) {
                        item.status = WorkUploadItem.STATUS_IDLE;
                    }
                }
            }
        }
        notifyWorkUploadStatusChanged();
        mUploadEngine.requestNext();
    }

    /**
     * Returns a shallow clone, so fields can be read without the lock, but images, cover and tags
     * still point at the live objects.
     */
    public WorkUploadItem query(String uuid) {
        synchronized (mDataHelper) {
            for (WorkUploadItem item : mDataHelper.getData().items) {
                if (item.localUUID.equals(uuid)) {
                    return item.clone();
                }
            }
        }
        return null;
    }

    /**
     * Walks the list backwards so that removing index i does not shift entries still to be
     * visited. Marking the item STATUS_DELETE makes a running UploadTask see isAbort as true even
     * before setAbort is checked.
     */
    public void remove(String uuid) {
        boolean hasRemove = false;
        WorkUploadItem beRemovedItem = null;
        synchronized (mDataHelper) {
            for (int i = mDataHelper.getData().items.size() - 1; i >= 0; i--) {
                WorkUploadItem item = mDataHelper.getData().items.get(i);
                if (item.localUUID.equals(uuid)) {
                    if (item.status == WorkUploadItem.STATUS_DELETE) {
                        continue;
                    }
                    // 正在上传的任务，置位已取消
                    item.status = WorkUploadItem.STATUS_DELETE;
                    if (item.unsafeUploadTask != null) {
                        item.unsafeUploadTask.setAbort();
                    }
                    hasRemove = true;
                    mDataHelper.getData().items.remove(i);
                    // The clone is taken after the status change, so delete listeners receive an
                    // item whose status is STATUS_DELETE.
                    beRemovedItem = item.clone();
                    break;
                }
            }
        }
        // Saving and notifying happen after the lock is released, so listener callbacks never run
        // while mDataHelper is held by this method.
        if (hasRemove) {
            forceSaveInternal();
            notifyWorkUploadDelete(beRemovedItem);
            notifyWorkUploadChanged();
        }
        // do next
        mUploadEngine.requestNext();
    }

    /**
     * Sets alreadyShownInUi once per item; an item that is already marked is skipped and causes no
     * save. setLastErrorInfo clears the flag again, so a new error can be shown.
     */
    public void setAlreadyShownInUi(String uuid) {
        boolean hasMark = false;
        synchronized (mDataHelper) {
            for (int i = mDataHelper.getData().items.size() - 1; i >= 0; i--) {
                WorkUploadItem item = mDataHelper.getData().items.get(i);
                if (item.localUUID.equals(uuid)) {
                    if (item.alreadyShownInUi) {
                        continue;
                    }
                    hasMark = true;
                    item.alreadyShownInUi = true;
                    break;
                }
            }
        }
        if (hasMark) {
            forceSaveInternal();
            notifyWorkUploadChanged();
        }
        // do next
        mUploadEngine.requestNext();
    }

    /**
     * The new item gets a fresh random localUUID, and its status keeps the default 0, which is
     * STATUS_IDLE, so the requestNext call below can pick it up immediately.
     */
    public void enqueueNewUpload(WorkUploadEditorManager.WorkUploadEditor uploadEditor) {
        synchronized (mDataHelper) {
            WorkUploadItem item = WorkUploadItem.valueOf(uploadEditor);
            mDataHelper.getData().enqueue(item);
        }
        forceSaveInternal();
        notifyWorkUploadChanged();
        // do next
        mUploadEngine.requestNext();
    }

    /**
     * Passes a shallow clone of the root to saveOnly while holding the data lock, so no other
     * method can change the items list during the save.
     */
    private void forceSaveInternal() {
        synchronized (mDataHelper) {
            WorkUpload target = mDataHelper.getData();
            if (target != null) {
                target = target.clone();
            }
            mDataHelper.saveOnly(target);
        }
    }

    public void addOnWorkUploadDeleteListener(OnWorkUploadDeleteListener l) {
        synchronized (mOnWorkUploadDeleteListeners) {
            mOnWorkUploadDeleteListeners.put(l, EMPTY_OBJECT);
        }
    }

    /**
     * Iterates while holding the listener set's lock, so a listener that tries to register from
     * inside its callback waits on a lock this thread already owns (intrinsic locks are reentrant,
     * so the same thread gets through).
     */
    private void notifyWorkUploadDelete(WorkUploadItem item) {
        synchronized (mOnWorkUploadDeleteListeners) {
            for (OnWorkUploadDeleteListener l : mOnWorkUploadDeleteListeners.keySet()) {
                l.onWorkUploadDelete(item);
            }
        }
    }

    public void addOnWorkUploadCompleteListener(OnWorkUploadCompleteListener l) {
        synchronized (mOnWorkUploadCompleteListeners) {
            mOnWorkUploadCompleteListeners.put(l, EMPTY_OBJECT);
        }
    }

    private void notifyWorkUploadComplete(WorkUploadItem item) {
        synchronized (mOnWorkUploadCompleteListeners) {
            for (OnWorkUploadCompleteListener l : mOnWorkUploadCompleteListeners.keySet()) {
                l.onWorkUploadComplete(item);
            }
        }
    }

    public void addOnWorkUploadChangedListener(OnWorkUploadChangedListener l) {
        synchronized (mOnWorkUploadChangedListeners) {
            mOnWorkUploadChangedListeners.put(l, EMPTY_OBJECT);
        }
    }

    /**
     * Takes the listener lock first and the data lock second, inside getWorkUploadItemsSnapshot.
     * Every listener receives the same filtered list.
     */
    private void notifyWorkUploadChanged() {
        synchronized (mOnWorkUploadChangedListeners) {
            List<WorkUploadItem> items = getWorkUploadItemsSnapshot();
            for (OnWorkUploadChangedListener l : mOnWorkUploadChangedListeners.keySet()) {
                l.onWorkUploadChanged(items);
            }
        }
    }

    /**
     * Same snapshot as notifyWorkUploadChanged, but routed to onWorkUploadStatusChanged. It is
     * used for status and progress changes rather than for additions and removals.
     */
    private void notifyWorkUploadStatusChanged() {
        synchronized (mOnWorkUploadChangedListeners) {
            List<WorkUploadItem> items = getWorkUploadItemsSnapshot();
            for (OnWorkUploadChangedListener l : mOnWorkUploadChangedListeners.keySet()) {
                l.onWorkUploadStatusChanged(items);
            }
        }
    }

    /**
     * Runs on a background thread, sleeps for 2000 ms, and then removes the item only if it is
     * still STATUS_COMPLETE. remove sets the item to STATUS_DELETE, so complete listeners receive
     * target with that status.
     */
    private void delayRemoveComplete(final WorkUploadItem target) {
        Threads.postBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Threads.sleepQuietly(2000);
                    if (target.status == WorkUploadItem.STATUS_COMPLETE) {
                        WorkUploadManager.this.remove(target.localUUID);
                        notifyWorkUploadComplete(target);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Drives the uploads. It keeps at most one waiting task in mUploadQueue and pulls the next
     * idle item whenever a task finishes or the list changes.
     */
    private class UploadEngine {

        private final TaskQueue mUploadQueue;

        /**
         * resetAllStatus must run before requestNext, otherwise items left IDLE from an earlier
         * run would be queued again automatically.
         */
        public UploadEngine() {
            // init
            mUploadQueue = new TaskQueue(1);
            // init status
            resetAllStatus();
            // request
            requestNext();
        }

        /**
         * Example run at startup: a list of [PUBLISHING, COMPLETE, PAUSE] becomes [ERROR, PAUSE].
         * Interrupted or waiting uploads need a start call to run again, and completed or deleted
         * entries are dropped. PAUSE and ERROR items are kept unchanged.
         */
        private void resetAllStatus() {
            WorkUpload data = mDataHelper.getData();
            boolean dirty = false;
            for (WorkUploadItem item : data.items) {
                if (item.status == WorkUploadItem.STATUS_PUBLISHING || item.status == WorkUploadItem.STATUS_IDLE) {
                    // 把正在上传，和等待上传的统一设置成出错的
                    item.status = WorkUploadItem.STATUS_ERROR;
                    dirty = true;
                }
                // 把已删除的、上传完成的标记为删除
                else if (item.status == WorkUploadItem.STATUS_DELETE || item.status == WorkUploadItem.STATUS_COMPLETE) {
                    item.status = WorkUploadItem.STATUS_DELETE;
                    dirty = true;
                }
            }
            // 删掉已取消的、上传完成的
            if (dirty) {
                // The list is rebuilt instead of removing entries in place, because the loop above
                // already marked the entries to drop and a new list avoids index shifting.
                List<WorkUploadItem> items = data.items;
                data.items = new ArrayList<>();
                for (WorkUploadItem item : items) {
                    if (item.status == WorkUploadItem.STATUS_DELETE) {
                        continue;
                    }
                    data.items.add(item);
                }
            }
            // 存
            if (dirty) {
                forceSaveInternal();
            }
        }

        /**
         * Returns the live stored item rather than a copy, so the UploadTask writes its progress
         * and status straight into the data that forceSaveInternal persists.
         */
        @Nullable
        private WorkUploadItem popNextIdle() {
            int authId = SessionManager.getInstance().getSessionUserId();
            synchronized (mDataHelper) {
                WorkUpload data = mDataHelper.getData();
                for (WorkUploadItem item : data.items) {
                    if (item.authId == authId && item.status == WorkUploadItem.STATUS_IDLE) {
                        return item;
                    }
                }
            }
            return null;
        }

        /**
         * A waiting task means one is already lined up. It will call requestNext in its finally
         * block, so returning early keeps the queue to a single pending item.
         */
        private void requestNext() {
            if (mUploadQueue.getWaitCount() > 0) {
                return;
            }
            WorkUploadItem next = popNextIdle();
            if (next == null) {
                return;
            }
            // The UploadTask constructor switches the item to PUBLISHING, which stops popNextIdle
            // from returning it again on the next call.
            UploadTask task = new UploadTask(next);
            mUploadQueue.enqueue(task);
        }

        /**
         * Is both the Runnable queued in mUploadQueue and the abort signal checked between its
         * blocking network calls.
         */
        private class UploadTask extends SimpleAbortSignal implements Runnable {

            private final WorkUploadItem mTarget;

            /**
             * Aborts any earlier task still attached to the item and links this one in its place,
             * so remove can abort whichever task is current.
             */
            private UploadTask(WorkUploadItem target) {
                mTarget = target;

                if (mTarget.unsafeUploadTask != null) {
                    mTarget.unsafeUploadTask.setAbort();
                }
                mTarget.unsafeUploadTask = this;

                if (mTarget.status == WorkUploadItem.STATUS_IDLE) {
                    mTarget.status = WorkUploadItem.STATUS_PUBLISHING;
                    // ui
                    notifyWorkUploadStatusChanged();
                }
            }

            /**
             * Also counts as aborted once the item is no longer PUBLISHING (for example, remove
             * set it to DELETE) or the session user has changed since the item was queued.
             */
            @Override
            public boolean isAbort() {
                return super.isAbort()
                        || mTarget.status != WorkUploadItem.STATUS_PUBLISHING
                        || mTarget.authId != SessionManager.getInstance().getSessionUserId();
            }

            /**
             * @see WorkUploadItem#uploadProgress
             */
            private void calculateProgressAndSave() {
                // Counts every image, plus one unit for the cover and one for the detail request.
                // Example: with 3 images of which 2 have a serverId, no cover name yet and no
                // submit, the result is 2 * 100 / 5 = 40.
                int totalImageCount = 0;
                int uploadedImageCount = 0;
                // 图片
                for (WorkUploadItem.Image image : mTarget.images) {
                    totalImageCount++;
                    if (image.serverId > 0) {
                        uploadedImageCount++;
                    }
                }
                // 封面
                totalImageCount++;
                if (mTarget.cover != null && !TextUtils.isEmpty(mTarget.cover.serverName)) {
                    uploadedImageCount++;
                }
                // 提交
                totalImageCount++;
                if (mTarget.uploadToServer) {
                    uploadedImageCount++;
                }
                // 百分比
                int progress = Float.valueOf(uploadedImageCount * 100F / totalImageCount).intValue();
                Timber.d("progress %s->%s %s", mTarget.uploadProgress, progress, mTarget.title);
                // Caps the value at 100 and never lets it fall below the stored progress. A retry
                // that recounts from scratch therefore cannot move the bar backwards.
                progress = Math.max(Math.min(100, progress), mTarget.uploadProgress);
                mTarget.uploadProgress = progress;
                // ui
                notifyWorkUploadStatusChanged();
                // save
                forceSaveInternal();
            }

            @Override
            public void run() {
                // Each step checks for abort before and after its blocking request. Steps whose
                // result is already stored (serverId > 0, a cover serverName, uploadToServer) are
                // skipped, so rerunning an errored item continues where it stopped.
                try {
                    Timber.v("work upload engine run: %s, %s", mTarget.title, mTarget.localUUID);
                    // 先清空错误信息
                    mTarget.setLastErrorInfo(0, null);
                    // 上传图片
                    for (WorkUploadItem.Image image : mTarget.images) {
                        // Images that already have a positive serverId count as uploaded and are
                        // skipped.
                        if (image.serverId <= 0) {
                            AbortUtil.throwIfAbort(this);
                            if (TextUtils.isEmpty(image.localPath)) {
                                String message = "图片无效";
                                mTarget.setLastErrorInfo(-1, message);
                                ToastUtil.show(message);
                                throw new IllegalStateException("image local path is null");
                            }
                            TrustedResponse<TrustedPic> response = ApiManager.getInstance()
                                    .getPicUploadApi().uploadWorkPicture(
                                            new File(image.localPath)).blockingGet();
                            AbortUtil.throwIfAbort(this);
                            // A nonzero code stores the server's code and message on the item
                            // before throwing. The catch block then sees a non-empty
                            // lastErrorMessage and does not show a second, generic toast.
                            if (response.code != 0) {
                                mTarget.setLastErrorInfo(response.code, response.message);
                                showPicUploadErrorMsg(response.code, image, response.message);
                                throw new IllegalStateException("fail to upload pic " + response.message + "\n" + image.localPath);
                            }
                            image.serverId = response.data.imageid;
                            // progress
                            calculateProgressAndSave();
                        }
                    }
                    // 上传封面
                    if (mTarget.cover == null || TextUtils.isEmpty(mTarget.cover.serverName)) {
                        AbortUtil.throwIfAbort(this);
                        if (mTarget.cover == null) {
                            String message = "缺少封面图";
                            mTarget.setLastErrorInfo(-1, message);
                            ToastUtil.show(message);
                            throw new IllegalStateException("cover is null");
                        }
                        if (TextUtils.isEmpty(mTarget.cover.localPath)) {
                            String message = "封面图无效";
                            mTarget.setLastErrorInfo(-1, message);
                            ToastUtil.show(message);
                            throw new IllegalStateException("cover local path is null");
                        }
                        TrustedResponse<TrustedPic> response = ApiManager.getInstance().getPicUploadApi()
                                .uploadWorkCoverPicture(new File(mTarget.cover.localPath)).blockingGet();
                        AbortUtil.throwIfAbort(this);
                        if (response.code != 0) {
                            mTarget.setLastErrorInfo(response.code, response.message);
                            showCoverUploadErrorMsg(response.code, response.message);
                            throw new IllegalStateException("fail to upload cover " + response.message + "\n" + mTarget.cover.localPath);
                        }
                        // fill data
                        mTarget.cover.serverName = response.data.name;
                        mTarget.cover.serverPath = response.data.path;
                        // progress
                        calculateProgressAndSave();
                    }
                    // 提交
                    if (!mTarget.uploadToServer) {
                        AbortUtil.throwIfAbort(this);
                        final Map<String, Object> params = new HashMap<>();
                        params.put("id", mTarget.id);
                        // Inverted flag: canSave true sends 0, canSave false sends 1.
                        params.put("allowrightclick", mTarget.canSave ? 0 : 1);
                        params.put("cate", String.valueOf(mTarget.parentCategoryId));
                        params.put("subcate", String.valueOf(mTarget.childCategoryId));
                        params.put("title", mTarget.title);
                        // A type of 0 or less is sent as 1.
                        params.put("type", mTarget.type > 0 ? mTarget.type : 1);
                        params.put("copyright", mTarget.copyrightId);
                        // The team id is sent only when groupId is positive.
                        if (mTarget.groupId > 0) {
                            params.put("zteamId", mTarget.groupId);
                        }
                        params.put("eventId", 0);

                        // cover
                        params.put("coverName", mTarget.cover.serverName);
                        params.put("coverPath", mTarget.cover.serverPath);

                        // desc
                        params.put("description", mTarget.desc);

                        // images
                        params.put("imageCount", mTarget.images.size()); // total image count
                        List<Map<String, Object>> images = new ArrayList<>();
                        for (WorkUploadItem.Image image : mTarget.images) {
                            Map<String, Object> item = new HashMap<>();
                            item.put("id", image.serverId);
                            item.put("description", image.desc);
                            images.add(item);
                        }
                        params.put("productImages", images);

                        // tags
                        if (mTarget.tags != null && !mTarget.tags.isEmpty()) {
                            List<Map<String, Object>> tags = new ArrayList<>();
                            for (WorkUploadItem.Tag tag : mTarget.tags) {
                                Map<String, Object> item = new HashMap<>();
                                // Tags without a positive id are sent by name only.
                                if (tag.id > 0) {
                                    item.put("id", tag.id);
                                }
                                item.put("name", tag.name);
                                tags.add(item);
                            }
                            params.put("productTags", tags);
                        }

                        // request
                        TrustedResponse<Object> response = ApiManager.getInstance().getApi().uploadWorkDetail(params).blockingGet();
                        AbortUtil.throwIfAbort(this);
                        if (response.code != 0) {
                            mTarget.setLastErrorInfo(response.code, response.message);
                            showDetailUploadErrorMsg(response.code, response.message);
                            throw new IllegalStateException("fail to upload detail " + response.message + "\n" + mTarget.title);
                        }
                        // progress
                        mTarget.uploadToServer = true;
                        calculateProgressAndSave();
                    }

                    // 成功
                    AbortUtil.throwIfAbort(this);
                    mTarget.status = WorkUploadItem.STATUS_COMPLETE;
                    Timber.v("work upload success %s, %s", mTarget.localUUID, mTarget.title);
                    delayRemoveComplete(mTarget);
                    // 上传成功提示
                    ToastUtil.show(mTarget.originalEditor.update ? "更新成功" : "上传成功");
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (AbortUtil.isAbort(this)) {
                        Timber.v("work upload aborted %s, %s", mTarget.localUUID, mTarget.title);
                    } else if (!NetworkUtil.hasActiveNetwork()) {
                        SimpleToastUtil.showNetworkError();
                    } else {
                        if (TextUtils.isEmpty(mTarget.lastErrorMessage)) {
                            // 没有记录错误信息时，这里统一弹一个提示
                            ToastUtil.show(mTarget.originalEditor.update ? "更新失败" : "上传失败");
                        }
                    }
                } finally {
                    // An aborted task leaves the item untouched, because remove or another task
                    // now owns it. A finished or failed run turns a leftover PUBLISHING into
                    // ERROR, then saves and notifies.
                    if (mTarget.status == WorkUploadItem.STATUS_COMPLETE || !AbortUtil.isAbort(this)) {
                        if (mTarget.status == WorkUploadItem.STATUS_PUBLISHING) {
                            mTarget.status = WorkUploadItem.STATUS_ERROR;
                        }
                        // 结束
                        calculateProgressAndSave();
                    }
                    // Runs on every exit path, including abort, so the next idle item is always
                    // requested.
                    requestNext();
                }
            }

            /**
             * Shows no toast for codes that ForceLogoutInterceptor.isSessionRequiredApiCode
             * reports. Otherwise the toast holds the fixed text, the server message if there is
             * one, and the local file path.
             */
            private void showPicUploadErrorMsg(int errorCode, WorkUploadItem.Image image, String errorMessage) {
                if (ForceLogoutInterceptor.isSessionRequiredApiCode(errorCode)) {
                    return;
                }
                String message = "图片上传失败";
                if (!TextUtils.isEmpty(errorMessage)) {
                    message += "\n" + errorMessage;
                }
                message += "\n" + image.localPath;
                ToastUtil.show(message);
            }

            /**
             * Same rule as the picture message, but ends with the cover's local path.
             */
            private void showCoverUploadErrorMsg(int errorCode, String errorMessage) {
                if (ForceLogoutInterceptor.isSessionRequiredApiCode(errorCode)) {
                    return;
                }
                String message = "封面图片上传失败";
                if (!TextUtils.isEmpty(errorMessage)) {
                    message += "\n" + errorMessage;
                }
                message += "\n" + mTarget.cover.localPath;
                ToastUtil.show(message);
            }

            /**
             * Same session-code check as the other two; this message has no file path.
             */
            private void showDetailUploadErrorMsg(int errorCode, String errorMessage) {
                if (ForceLogoutInterceptor.isSessionRequiredApiCode(errorCode)) {
                    return;
                }
                String message = "作品内容上传失败";
                if (!TextUtils.isEmpty(errorMessage)) {
                    message += "\n" + errorMessage;
                }
                ToastUtil.show(message);
            }
        }
    }

    /**
     * Root object that is persisted. Its items list holds every user's uploads; readers filter by
     * authId.
     */
    @Keep
    public static class WorkUpload implements Cloneable {

        public List<WorkUploadItem> items;

        /**
         * Appends to the end, and popNextIdle scans from the start, so idle items upload in the
         * order they were enqueued.
         */
        public void enqueue(WorkUploadItem item) {
            items.add(item);
        }

        @Override
        public WorkUpload clone() {
            try {
                return (WorkUpload) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Persisted state of one upload, copied from an editor by valueOf and updated in place by
     * UploadTask.
     */
    @Keep
    public static class WorkUploadItem implements Cloneable {

        // 待机
        public static final int STATUS_IDLE = 0;
        /**
         * Nothing in this class assigns STATUS_PAUSE; start turns it back into STATUS_IDLE.
         */
        public static final int STATUS_PAUSE = 1;
        public static final int STATUS_PUBLISHING = 2;
        public static final int STATUS_COMPLETE = 3;
        public static final int STATUS_DELETE = 4;
        public static final int STATUS_ERROR = 5;

        public int id;
        public String localUUID;
        public long localPublishTime; // ms
        public WorkUploadEditorManager.WorkUploadEditor originalEditor;
        public int authId;
        public boolean uploadToServer;
        public List<Image> images;
        public Image cover;
        public String title;
        public String desc;
        public int parentCategoryId;
        public int childCategoryId;
        public List<Tag> tags;
        public int copyrightId;
        public boolean canSave = true;
        public int type;
        public int groupId;
        public boolean neverShowDialog;
        public int status;
        public int notificationId;
        /**
         * Percentage from 0 to 100. It only rises, because calculateProgressAndSave keeps the
         * larger of the old and new values.
         */
        public int uploadProgress;
        public boolean alreadyShownInUi;
        public int lastErrorCode;
        public String lastErrorMessage;
        @Nullable
        public transient UploadEngine.UploadTask unsafeUploadTask;

        /**
         * Copies the editor's fields into a new item. Images are converted one by one, a missing
         * cover stays null, and tags always form a non-null list even when the editor has none.
         */
        public static WorkUploadItem valueOf(WorkUploadEditorManager.WorkUploadEditor editor) {
            WorkUploadItem item = new WorkUploadItem();
            item.id = editor.id;
            item.authId = editor.authId;
            item.images = new ArrayList<>();
            for (WorkUploadEditorManager.WorkUploadEditor.Image image : editor.images) {
                item.images.add(Image.create(image));
            }
            WorkUploadEditorManager.WorkUploadEditor.Image cover = editor.getCover();
            if (cover != null) {
                item.cover = Image.create(cover);
            }
            item.title = editor.title;
            item.desc = editor.desc;
            item.parentCategoryId = editor.parentCategoryId;
            item.childCategoryId = editor.childCategoryId;
            item.tags = new ArrayList<>();
            List<WorkUploadEditorManager.WorkUploadEditor.Tag> tags = editor.getTags();
            if (tags != null) {
                for (WorkUploadEditorManager.WorkUploadEditor.Tag tag : tags) {
                    Tag t = new Tag();
                    t.id = tag.id;
                    t.name = tag.name;
                    item.tags.add(t);
                }
            }
            item.copyrightId = editor.copyrightId;
            item.canSave = editor.canSave;
            item.type = editor.type;
            item.groupId = editor.groupId;
            // 本地添加
            item.localPublishTime = System.currentTimeMillis();
            item.localUUID = UUID.randomUUID().toString();
            item.originalEditor = editor;
            return item;
        }

        /**
         * Also clears alreadyShownInUi, so each newly recorded error, including the reset to (0,
         * null) at the start of a run, is treated as not yet shown.
         */
        public void setLastErrorInfo(int errorCode, String errorMessage) {
            lastErrorCode = errorCode;
            lastErrorMessage = errorMessage;
            alreadyShownInUi = false;
        }

        /**
         * Shallow per Object.clone: the lists, the cover, originalEditor and unsafeUploadTask are
         * shared with the original.
         */
        @Override
        public WorkUploadItem clone() {
            try {
                return (WorkUploadItem) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }

        public static class Image implements Cloneable {

            public String localPath;
            public String desc;
            public int serverId;
            public String serverPath;
            public String serverUrl;
            public String serverName;

            /**
             * Copies the server fields too, so an editor image that already has a serverId skips
             * the upload in UploadTask.run.
             */
            private static Image create(WorkUploadEditorManager.WorkUploadEditor.Image origin) {
                Image item = new Image();
                item.localPath = origin.localPath;
                item.desc = origin.desc;
                item.serverId = origin.serverId;
                item.serverPath = origin.serverPath;
                item.serverName = origin.serverName;
                item.serverUrl = origin.serverUrl;
                return item;
            }

            /**
             * True when a local file path is set.
             */
            public boolean isLocalImage() {
                return !TextUtils.isEmpty(localPath);
            }

            @Override
            public Image clone() {
                try {
                    return (Image) super.clone();
                } catch (CloneNotSupportedException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        /**
         * Tag sent in the detail request; an id of 0 or less means only the name is sent.
         */
        public static class Tag implements Cloneable {

            public int id;
            public String name;

            @Override
            protected Tag clone() {
                try {
                    return (Tag) super.clone();
                } catch (CloneNotSupportedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public interface OnWorkUploadDeleteListener {
        void onWorkUploadDelete(WorkUploadItem workUploadItem);
    }

    public interface OnWorkUploadCompleteListener {
        void onWorkUploadComplete(WorkUploadItem workUploadItem);
    }

    /**
     * Both callbacks receive the session user's filtered snapshot. onWorkUploadChanged fires when
     * items are added, removed or marked as shown; onWorkUploadStatusChanged fires on status and
     * progress changes.
     */
    public interface OnWorkUploadChangedListener {

        void onWorkUploadChanged(@NonNull List<WorkUploadItem> items);

        void onWorkUploadStatusChanged(@NonNull List<WorkUploadItem> items);
    }

    /**
     * Lazy holder: the JVM initializes this class, and so the manager, on the first reference from
     * getInstance.
     */
    private static class InstanceHolder {
        private static final WorkUploadManager sInstance = new WorkUploadManager();
    }

}
