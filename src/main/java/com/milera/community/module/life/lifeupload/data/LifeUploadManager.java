/*
 * Keeps a cached queue of life posts waiting to be published and uploads them one at a time in the
 * background. New items are built from an editor and appended to the cached LifeUpload under the
 * mDataHelper lock. Each change is then saved, sent to listeners, and followed by a wake-up of the
 * inner UploadEngine. The engine picks the first IDLE item of the session user, marks it
 * PUBLISHING and runs a task that uploads each pending image, then the text with the returned
 * image ids, saving progress after every step. When the task ends it moves the item to COMPLETE or
 * ERROR and asks for the next one; start, remove and removeAll change status under the same lock
 * and wake the engine again.
 */
package com.milera.community.module.life.lifeupload.data;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.milera.community.data.ForceLogoutInterceptor;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedLifeUploadItem;
import com.milera.community.data.api.entity.trusted.TrustedPic;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.manager.SessionManager;
import com.milera.inkstone.lang.AbortSignal;
import com.milera.inkstone.lang.CacheDataHelper;
import com.milera.inkstone.thread.TaskQueue;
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

public class LifeUploadManager {

    /**
     * Becomes true on the first getInstance call and stays true, so callers can ask whether the
     * manager, and with it the upload engine, exists without creating it.
     */
    private static boolean sInit;

    public static boolean isInit() {
        return sInit;
    }

    /**
     * The holder class is initialized, and the manager built, only on first access; JVM class
     * initialization runs that construction once even with concurrent callers.
     */
    public static LifeUploadManager getInstance() {
        LifeUploadManager manager = InstanceHolder.sInstance;
        sInit = true;
        return manager;
    }
    private static class InstanceHolder {
        private static final LifeUploadManager sInstance = new LifeUploadManager();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////

    @Keep
    public static class LifeUpload implements Cloneable {
        /**
         * Holds every stored upload of every account; the manager's constructor replaces a null
         * list with an empty one before anything else reads it.
         */
        public List<LifeUploadItem> items;

        public LifeUpload() {
        }

        /**
         * Appends the object itself, so the cached item is the same one the upload task later
         * mutates.
         */
        public void enqueue(LifeUploadItem item) {
            items.add(item);
        }

        /**
         * Object.clone makes a shallow copy that shares the same items list, so callers needing an
         * independent list, like getLifeUploadItemsSnapshot, copy it themselves.
         */
        @Override
        public LifeUpload clone() {
            try {
                return (LifeUpload) super.clone();
            } catch (CloneNotSupportedException e) {
                // Not reached in practice, since the class implements Cloneable and super.clone
                // does not throw for it.
                throw new IllegalAccessError();
            }
        }
    }

    /**
     * One queued post as cached; besides the content it holds the upload state that lets a later
     * run resume where the last one stopped.
     */
    @Keep
    public static class LifeUploadItem implements Cloneable {
        /**
         * localPath is the file read for upload; serverId stays 0 until the server returns an
         * image id, and a value above 0 marks the picture as done so retries skip it.
         */
        public static class Image implements Cloneable {
            public String localPath;
            public int serverId;
        }

        /**
         * In the shown code a task moves IDLE to PUBLISHING, then to COMPLETE or ERROR; remove
         * sets DELETE; start turns anything but IDLE or PUBLISHING back to IDLE, and the
         * constructor drops COMPLETE and DELETE and resets the rest to IDLE.
         */
        public static final int STATUS_IDLE = 0;
        public static final int STATUS_PAUSE = 1;
        public static final int STATUS_PUBLISHING = 2;
        public static final int STATUS_COMPLETE = 3;
        public static final int STATUS_DELETE = 4;
        public static final int STATUS_ERROR = 5;

        public int status;
        public String desc;
        public List<Image> images;
        public long localPublishTime;
        /**
         * Random UUID assigned in valueOf; start, query and remove find items by it.
         */
        public String localUUID;
        /**
         * Session user id at creation; 0 or less makes the item match every account, see
         * matchAuthId.
         */
        public int authId;
        // set once the detail upload succeeds
        public TrustedLifeUploadItem uploadToServer;
        /**
         * Percentage from calculateProgressAndSave, capped at 100 and never lowered once stored.
         */
        public int uploadProgress;
        public LifeUploadEditorManager.LifeUploadEditor originalEditor; // 用于重试

        public int notificationId;
        public boolean neverShowDialog;

        public boolean syncWeixinCircle; // should upload to wx
        public boolean syncSinaWeibo;
        public String sinaWeiboToken;

        /**
         * Reset to 0 at the start of each run; a non-zero value is either a server response code
         * or -1/-2 set by the task when a failure carried no server code.
         */
        public int lastErrorCode;
        public String lastErrorMessage;

        /**
         * Being transient, it is left out of Gson's serialized cache, so after a reload it is null
         * until a new UploadTask attaches itself.
         */
        @Nullable
        public transient UploadEngine.UploadTask unsafeUploadTask; // can not use on thread which is not allocated for running upload task

        public LifeUploadItem() {
        }

        /**
         * Example: an item with authId 0 matches any session user, while authId 7 matches only
         * session user 7.
         */
        public boolean matchAuthId(int authId) {
            return this.authId <= 0 || this.authId == authId;
        }

        /**
         * Every image starts with serverId 0, so all pictures are pending; the item gets the
         * current session user, the current time and a fresh UUID.
         */
        public static LifeUploadItem valueOf(LifeUploadEditorManager.LifeUploadEditor src) {
            LifeUploadItem dst = new LifeUploadItem();
            dst.authId = SessionManager.getInstance().getSessionUserId();
            dst.images = new ArrayList<>();
            for (LifeUploadEditorManager.LifeUploadEditor.Image each : src.images) {
                Image image = new Image();
                LifeUploadEditorManager.LifeUploadEditor.ImageFilterItem imageFilterItem
                        = src.getImageFilterItem(each.localId);
                if (imageFilterItem != null) {
                    image.localPath = imageFilterItem.getOutputPathFinal();
                }
                // Falls back to the original picture when there is no filter entry or its output
                // path is null or empty.
                if (TextUtils.isEmpty(image.localPath)) {
                    image.localPath = each.localPath;
                }
                dst.images.add(image);
            }
            dst.desc = src.desc;
            dst.syncWeixinCircle = src.syncWeixinCircle;
            dst.syncSinaWeibo = src.syncSinaWeibo;
            dst.sinaWeiboToken = src.sinaWeiboToken;
            dst.localPublishTime = System.currentTimeMillis();
            dst.localUUID = UUID.randomUUID().toString();
            dst.originalEditor = src;
            return dst;
        }

        /**
         * For codes ForceLogoutInterceptor treats as session-required, the message is stored as an
         * empty string; the code itself is kept either way.
         */
        public void setLastErrorInfo(int code, String message) {
            this.lastErrorCode = code;
            if (ForceLogoutInterceptor.isSessionRequiredApiCode(code)) {
                this.lastErrorMessage = "";
            } else {
                this.lastErrorMessage = message;
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////

    public interface OnLifeUploadChangedListener {
        /**
         * Both callbacks get a fresh list filtered to the session user and are called
         * synchronously by whatever made the change, including a running UploadTask; the first
         * follows adds and removals, the second status and progress changes.
         */
        void onLifeUploadChanged(@NonNull final List<LifeUploadItem> snapshot);
        void onLifeUploadStatusChanged(@NonNull final List<LifeUploadItem> snapshot);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////

    private static final String CACHE_KEY = "zcool_life_upload";

    /**
     * Placeholder value: the listener map serves only as a set of weakly held keys.
     */
    private final Object EMPTY_OBJECT = new Object();

    //////////////////////////////////////////////////////////////////////////////////////////////////

    @NonNull
    private final CacheDataHelper<LifeUpload> mDataHelper;

    @NonNull
    private final UploadEngine mUploadEngine;

    /**
     * Weak keys let a listener drop out once nothing else references it; every access synchronizes
     * on the map itself.
     */
    private final WeakHashMap<OnLifeUploadChangedListener, Object> mOnLifeUploadChangedListeners = new WeakHashMap<>();

    //////////////////////////////////////////////////////////////////////////////////////////////////

    private LifeUploadManager() {
        Timber.v("init");

        mDataHelper = new CacheDataHelper<>(CACHE_KEY, new TypeToken<LifeUpload>() {}.getType());

        // drop finished items and reset the rest to idle
        boolean changed = false;
        LifeUpload lifeUpload = mDataHelper.getData();
        if (lifeUpload == null) {
            lifeUpload = new LifeUpload();
            changed = true;
        }
        if (lifeUpload.items == null) {
            lifeUpload.items = new ArrayList<>();
            changed = true;
        }
        // Walks backwards so removing index i does not shift items still to visit. Example:
        // PUBLISHING or ERROR entries become IDLE because no task outlives a restart, while
        // COMPLETE and DELETE entries are dropped.
        for (int i = lifeUpload.items.size() - 1; i >= 0; --i) {
            LifeUploadItem upload = lifeUpload.items.get(i);
            if (upload.status == LifeUploadItem.STATUS_COMPLETE
                    || upload.status == LifeUploadItem.STATUS_DELETE) {
                lifeUpload.items.remove(i);
                changed = true;
            } else if (upload.status != LifeUploadItem.STATUS_IDLE) {
                upload.status = LifeUploadItem.STATUS_IDLE;
                changed = true;
            }
        }
        // Writes back only when loading had to create, drop or reset something.
        if (changed) {
            mDataHelper.setData(lifeUpload);
        }

        // Built last because its constructor reads the normalized data and may enqueue the first
        // item at once.
        mUploadEngine = new UploadEngine();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////

    @NonNull
    public List<LifeUploadItem> getLifeUploadItemsSnapshot() {
        LifeUpload lifeUpload;
        // The list is copied under the lock so later adds and removals don't affect the result,
        // yet the item objects stay shared with the cache and their fields can keep changing.
        synchronized (mDataHelper) {
            lifeUpload = mDataHelper.getData().clone();
            if (lifeUpload.items != null) {
                lifeUpload.items = new ArrayList<>(lifeUpload.items);
            }
        }
        if (lifeUpload.items == null) {
            return new ArrayList<>();
        }

        int sessionUserId = SessionManager.getInstance().getSessionUserId();
        List<LifeUploadItem> result = new ArrayList<>();
        for (LifeUploadItem each : lifeUpload.items) {
            // Hides other accounts' items; ownerless items with authId 0 or less stay visible.
            if (each.matchAuthId(sessionUserId)) {
                result.add(each);
            }
        }
        return result;
    }

    /**
     * PAUSE, ERROR, COMPLETE and DELETE become IDLE, while IDLE and PUBLISHING are left alone so a
     * running task keeps going; an unknown uuid changes nothing but still triggers the save,
     * notification and wake-up.
     */
    public void start(final String uuid) {
        // update status
        synchronized (mDataHelper) {
            for (LifeUploadItem each : mDataHelper.getData().items) {
                if (each.localUUID.equals(uuid)) {
                    if (each.status != LifeUploadItem.STATUS_IDLE
                            && each.status != LifeUploadItem.STATUS_PUBLISHING) {
                        each.status = LifeUploadItem.STATUS_IDLE;
                    }
                }
            }
        }

        forceSaveInternal();
        notifyLifeUploadStatusChanged();

        // force ui refresh and resume uploading
        mUploadEngine.requestNext();
    }

    /**
     * Returns the live cached object, not a copy, or null when no item of any account has that
     * uuid.
     */
    public LifeUploadItem query(String uuid) {
        synchronized (mDataHelper) {
            for (LifeUploadItem each : mDataHelper.getData().items) {
                if (each.localUUID.equals(uuid)) {
                    return each;
                }
            }
        }
        return null;
    }

    /**
     * Removes every item of every account. Setting DELETE before removal makes a running task's
     * isAbort true even before abort() is seen, so its remaining steps stop and its finally block
     * skips the save.
     */
    public void removeAll() {
        boolean changed = false;
        // update status
        synchronized (mDataHelper) {
            for (int i = mDataHelper.getData().items.size() - 1; i >= 0; --i) {
                LifeUploadItem each = mDataHelper.getData().items.get(i);
                if (each.status == LifeUploadItem.STATUS_DELETE) {
                    continue;
                }
                changed = true;
                each.status = LifeUploadItem.STATUS_DELETE;
                if (each.unsafeUploadTask != null) {
                    each.unsafeUploadTask.abort();
                }
                mDataHelper.getData().items.remove(i);
            }
        }

        // The cache and listeners are touched only when something was removed, but the engine is
        // woken in every case.
        if (changed) {
            forceSaveInternal();
            notifyLifeUploadChanged();
        }

        // force ui refresh and resume uploading
        mUploadEngine.requestNext();
    }

    /**
     * Like removeAll, but break stops after the first matching item, so only one entry per call is
     * removed.
     */
    public void remove(final String uuid) {
        boolean changed = false;
        // update status
        synchronized (mDataHelper) {
            for (int i = mDataHelper.getData().items.size() - 1; i >= 0; --i) {
                LifeUploadItem each = mDataHelper.getData().items.get(i);
                if (each.localUUID.equals(uuid) && each.status != LifeUploadItem.STATUS_DELETE) {
                    changed = true;
                    each.status = LifeUploadItem.STATUS_DELETE;
                    if (each.unsafeUploadTask != null) {
                        each.unsafeUploadTask.abort();
                    }
                    mDataHelper.getData().items.remove(i);
                    break;
                }
            }
        }

        if (changed) {
            forceSaveInternal();
            notifyLifeUploadChanged();
        }

        // force ui refresh and resume uploading
        mUploadEngine.requestNext();
    }

    /**
     * Returns the new uuid, which is also written to the editor's _lastEnqueueUUID; saving,
     * notifying and waking the engine happen after the lock is released.
     */
    public String enqueueNewUpload(LifeUploadEditorManager.LifeUploadEditor src) {
        String uuid;
        synchronized (mDataHelper) {
            LifeUpload lifeUpload = mDataHelper.getData();
            LifeUploadItem lifeUploadItem = LifeUploadItem.valueOf(src);
            src._lastEnqueueUUID = lifeUploadItem.localUUID;
            uuid = src._lastEnqueueUUID;
            lifeUpload.enqueue(lifeUploadItem);
        }
        forceSaveInternal();

        notifyLifeUploadChanged();
        // force ui refresh and resume uploading
        mUploadEngine.requestNext();

        return uuid;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////

    private void forceSaveInternal() {
        // Saves a shallow clone that still points at the live items list and item objects.
        synchronized (mDataHelper) {
            mDataHelper.saveOnly(mDataHelper.getData().clone());
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////

    public void addOnLifeUploadChangedListener(OnLifeUploadChangedListener l) {
        // Adding the same listener again keeps a single entry.
        synchronized (mOnLifeUploadChangedListeners) {
            mOnLifeUploadChangedListeners.put(l, EMPTY_OBJECT);
        }
    }

    private void notifyLifeUploadChanged() {
        synchronized (mOnLifeUploadChangedListeners) {
            // The snapshot is built while the listener lock is held, so the mDataHelper lock nests
            // inside it; every listener receives the same list object.
            final List<LifeUploadItem> snapshot = getLifeUploadItemsSnapshot();
            for (OnLifeUploadChangedListener l : mOnLifeUploadChangedListeners.keySet()) {
                l.onLifeUploadChanged(snapshot);
            }
        }
    }

    private void notifyLifeUploadStatusChanged() {
        synchronized (mOnLifeUploadChangedListeners) {
            final List<LifeUploadItem> snapshot = getLifeUploadItemsSnapshot();
            for (OnLifeUploadChangedListener l : mOnLifeUploadChangedListeners.keySet()) {
                l.onLifeUploadStatusChanged(snapshot);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////

    private class UploadEngine {

        /**
         * Built with 1; requestNext keeps at most one task waiting in it.
         */
        private final TaskQueue mUploadQueue = new TaskQueue(1);

        /**
         * Runs inside the manager's constructor, so the first idle item starts uploading as soon
         * as the manager exists.
         */
        public UploadEngine() {
            resetAllStatus();
            requestNext();
        }

        /**
         * 将所有PUBLISHING状态的置为IDLE状态
         */
        private void resetAllStatus() {
            // Reads the data without the mDataHelper lock; it runs only from the engine's
            // constructor.
            LifeUpload lifeUpload = mDataHelper.getData();
            boolean changed = false;
            for (LifeUploadItem each : lifeUpload.items) {
                if (each.status == LifeUploadItem.STATUS_PUBLISHING) {
                    each.status = LifeUploadItem.STATUS_IDLE;
                    changed = true;
                }
            }
            if (changed) {
                forceSaveInternal();
            }
        }

        /**
         * Returns, without removing, the first matching IDLE item in list order, so each account's
         * posts go oldest first; the new UploadTask then marks it PUBLISHING, which hides it from
         * the next call.
         */
        private LifeUploadItem popNextIdle() {
            int authId = SessionManager.getInstance().getSessionUserId();
            synchronized (mDataHelper) {
                for (LifeUploadItem each : mDataHelper.getData().items) {
                    if (each.matchAuthId(authId)
                            && each.status == LifeUploadItem.STATUS_IDLE) {
                        return each;
                    }
                }
            }
            return null;
        }

        private void requestNext() {
            // Returns early while a task is already waiting, so repeated wake-ups from start,
            // remove or enqueue don't stack tasks; the running task calls requestNext again when
            // it ends.
            if (mUploadQueue.getWaitCount() > 0) {
                return;
            }
            LifeUploadItem next = popNextIdle();
            if (next == null) {
                return;
            }
            mUploadQueue.enqueue(new UploadTask(next));
        }

        private class UploadTask implements Runnable, AbortSignal {

            private boolean mAbort;
            private final LifeUploadItem mTarget;

            private UploadTask(LifeUploadItem target) {
                mTarget = target;
                // Keeps one live task per item: a leftover task from an earlier request is flagged
                // aborted before this one takes over.
                if (mTarget.unsafeUploadTask != null) {
                    mTarget.unsafeUploadTask.abort();
                }
                mTarget.unsafeUploadTask = this;

                // mark status to avoid be took again
                if (mTarget.status == LifeUploadItem.STATUS_IDLE) {
                    mTarget.status = LifeUploadItem.STATUS_PUBLISHING;
                    notifyLifeUploadStatusChanged();
                }
            }

            /**
             * Only sets a flag; the running upload notices it at its next AbortUtil check, after
             * any blocking request in progress has returned.
             */
            public void abort() {
                try {
                    if (mAbort) {
                        return;
                    }
                    mAbort = true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            /**
             * Also true once the item leaves PUBLISHING, e.g. DELETE from remove or COMPLETE at
             * the end of run, which is why the finally block needs its extra COMPLETE clause.
             */
            @Override
            public boolean isAbort() {
                return mAbort || mTarget.status != LifeUploadItem.STATUS_PUBLISHING;
            }

            /**
             * Counts each image plus one step for the detail post. Example: 3 images with 2 server
             * ids and no detail give total 4 and current 2, so 2*100/4 = 50 percent; taking the
             * max keeps a retry from showing less than before.
             */
            private void calculateProgressAndSave() {
                int total = 0;
                int current = 0;
                for (LifeUploadItem.Image image : mTarget.images) {
                    ++total;
                    if (image.serverId > 0) {
                        ++current;
                    }
                }
                ++total;
                if (mTarget.uploadToServer != null) {
                    ++current;
                }
                current = Math.min(100, Float.valueOf(current * 100f / (float) total).intValue());
                current = Math.max(current, mTarget.uploadProgress);
                mTarget.uploadProgress = current;
                notifyLifeUploadStatusChanged();

                forceSaveInternal();
            }

            @Override
            public void run() {
                try {
                    Timber.v("life upload engine run:%s, %s", mTarget.desc, mTarget.localUUID);
                    // Clearing the old failure lets the catch block tell whether this run recorded
                    // a server error.
                    mTarget.setLastErrorInfo(0, null);

                    for (LifeUploadItem.Image image : mTarget.images) {
                        // Pictures that already have a server id are kept, so a retried item
                        // resumes at the first unfinished one.
                        if (image.serverId > 0) {
                            continue;
                        }
                        AbortUtil.throwIfAbort(this);
                        TrustedResponse<TrustedPic> response = ApiManager.getInstance().getPicUploadApi()
                                .uploadLifePicture(new File(image.localPath)).blockingGet();
                        // Checking right after the blocking call keeps an aborted task from
                        // writing a server id into an item that was removed meanwhile.
                        AbortUtil.throwIfAbort(this);
                        if (response.code == 0) {
                            image.serverId = response.data.imageid;
                            calculateProgressAndSave();
                        } else {
                            mTarget.setLastErrorInfo(response.code, response.message);
                            throw new IllegalStateException("fail to upload pic " + response.message + "\n" + image.localPath);
                        }
                    }

                    // The detail is posted only once; a stored uploadToServer lets a retry after a
                    // later failure go straight to completion.
                    if (mTarget.uploadToServer == null) {
                        AbortUtil.throwIfAbort(this);
                        Map<String, Object> params = new HashMap<>();
                        params.put("desc", mTarget.desc);
                        ArrayList<String> imageIds = new ArrayList<>();
                        if (mTarget.images != null) {
                            for (LifeUploadItem.Image image : mTarget.images) {
                                // Ids are sent in the same order as the images.
                                imageIds.add(String.valueOf(image.serverId));
                            }
                        }
                        params.put("imageid", imageIds);
                        TrustedResponse<TrustedLifeUploadItem> response = ApiManager.getInstance().getApi()
                                .uploadLifeDetail(params).blockingGet();
                        AbortUtil.throwIfAbort(this);
                        if (response.code == 0) {
                            mTarget.uploadToServer = response.data;
                            calculateProgressAndSave();
                        } else {
                            mTarget.setLastErrorInfo(response.code, response.message);
                            throw new IllegalStateException("fail to upload detail " + response.message + "\n" + mTarget.desc);
                        }
                    }

                    AbortUtil.throwIfAbort(this);
                    mTarget.status = LifeUploadItem.STATUS_COMPLETE;
                    Timber.v("life upload success %s, %s", mTarget.localUUID, mTarget.desc);

                    // Runs after COMPLETE is set, so an exception from the sync is caught below
                    // and the item still finishes as COMPLETE.
                    if (mTarget.syncSinaWeibo) {
                        LifePublishSinaweiboSync.sync(mTarget.uploadToServer, mTarget.sinaWeiboToken);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Aborted tasks leave the error fields as they are. A failure without a server
                    // code gets -2 with a server-busy message when a network is active, otherwise
                    // -1 with a weak-network message.
                    if (!mAbort) {
                        if (mTarget.lastErrorCode == 0) { // 没有其它错误
                            if (NetworkUtil.hasActiveNetwork()) {
                                mTarget.setLastErrorInfo(-2, "服务器忙");
                            } else {
                                mTarget.setLastErrorInfo(-1, "网络不给力");
                            }
                        }
                    }
                } finally {
                    // Skipped for an aborted task, unless it reached COMPLETE without abort().
                    // An item still PUBLISHING here becomes ERROR,
                    // and popNextIdle only takes IDLE items, so it is not retried until start() or
                    // a restart sets it back to IDLE.
                    if (!AbortUtil.isAbort(this)
                            || (!mAbort && mTarget.status == LifeUploadItem.STATUS_COMPLETE)) {
                        if (mTarget.status == LifeUploadItem.STATUS_PUBLISHING) {
                            mTarget.status = LifeUploadItem.STATUS_ERROR; // 切换为失败状态，防止重复运行
                        }
                        // Stores the final status and progress and notifies listeners, for both
                        // failure and completion.
                        calculateProgressAndSave();
                    }
                    // Runs on every exit, abort included, so the queue moves on to the next idle
                    // item.
                    requestNext();
                }
            }
        }
    }

}
