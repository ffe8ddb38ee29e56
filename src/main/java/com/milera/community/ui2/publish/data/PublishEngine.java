/*
 * Uploads queued works in the background. After start, a handler message fires first after 5 s and
 * then every 2 s. Each run rebuilds the shared PublishManager list and hands every waiting item of
 * the current user to a TaskQueue as a Task. A Task uploads each photo that still lacks a pic,
 * then the cover if unset, then the work details. It blocks on each request by polling, updates a
 * progress percentage, and finally marks the item published or failed. Every change goes through
 * PublishManager.sync followed by notifyDataSetChanged.
 */
package com.milera.community.ui2.publish.data;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.NotAvailableException;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.community.util.ToastUtil;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.lang.Objects;
import com.milera.base.lang.WeakHandler;
import com.milera.base.requestpool.Request;
import com.milera.base.requestpool.Response;
import com.milera.community.ui2.api.UploadWorkApi;
import com.milera.community.ui2.api.UploadWorkCoverApi;
import com.milera.community.ui2.api.UploadWorkPicApi;
import com.milera.community.ui2.api.entity.Cover;
import com.milera.community.ui2.api.entity.Pic;
import com.milera.community.v2.data.SessionManager;

import java.io.File;
import java.util.ArrayList;

public class PublishEngine implements Available, Handler.Callback {
    private static final String TAG = "PublishEngine";

    private static final int MSG_DISPATCH = 1;
    private static final int MAX_SIZE = 1;

    /**
     * A single instance is created by the LazyInstance holder the first time it is asked for.
     */
    static PublishEngine getInstance() {
        return LazyInstance.get();
    }

    private final Handler mHandlerBackground;

    private TaskQueue mTaskQueue;

    /**
     * Guards start so the dispatch loop is scheduled only once. Nothing shown here ever sets it
     * back to false.
     */
    private boolean mStart;

    private PublishEngine() {
        // The handler delivers MSG_DISPATCH back to this object's handleMessage.
        mHandlerBackground = WeakHandler.create(false, this, this);
        mTaskQueue = new TaskQueue(MAX_SIZE);
    }

    public boolean isStart() {
        return mStart;
    }

    public void start() {
        if (!mStart) {
            mStart = true;
            // The 5000 ms delay applies to the first dispatch only. After that, handleMessage
            // reschedules itself every 2000 ms.
            mHandlerBackground.sendEmptyMessageDelayed(MSG_DISPATCH, 5000);
        } else {
            AxxLog.e(TAG + " already start");
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        if (msg.what == MSG_DISPATCH) {
            PublishManager.sync(new PublishManager.SyncEditor() {
                @Override
                public void onEdit(final PublishManager manager) {
                    boolean dataChanged = false;
                    // Uses |= rather than || so dispatchNext still runs when rebuild already
                    // reported a change. Listeners are notified at most once per cycle.
                    dataChanged |= removeCompleteOrDelete(manager);
                    dataChanged |= dispatchNext(manager);
                    if (dataChanged) {
                        manager.notifyDataSetChanged();
                    }
                }
            });
            // Reschedules even when nothing changed, so the loop never stops once started.
            mHandlerBackground.sendEmptyMessageDelayed(MSG_DISPATCH, 2000);
        }
        return true;
    }

    private boolean removeCompleteOrDelete(final PublishManager publishManager) {
        AxxLog.d(TAG + " removeCompleteOrDelete");
        return publishManager.rebuild();
    }

    /**
     * Only items in status 0 that belong to the signed-in user are taken. Setting status 2 at once
     * keeps the next cycle from enqueuing them again.
     */
    private boolean dispatchNext(final PublishManager publishManager) {
        AxxLog.d(TAG + " dispatchNext");
        boolean dataChanged = false;
        final ArrayList<PublishManager.DataItem> dataItems = publishManager.cloneDataItems();
        for (final PublishManager.DataItem item : dataItems) {
            if (item != null
                && item.status == 0
                && item.uid == SessionManager.getInstance().getUserId()) {
                //等待发布的作品交给任务队列，状态改为发布中
                item.status = 2;
                mTaskQueue.enqueue(new Task(item));
                dataChanged = true;
            }
        }
        return dataChanged;
    }

    /**发布，一个作品一个任务
     *
     */
    private class Task implements Runnable, Available {
        /**
         * Holds the item being published. Each Task starts a PublishNotification for it when it is
         * built.
         */
        private final PublishManager.DataItem mItem;

        private Task(final PublishManager.DataItem item) {
            mItem = item;
            new PublishNotification(mItem).start();
        }

        /**
         * Counts one unit per photo, one for the cover and one for the details. With 3 photos, 2
         * with a pic, no cover and no details, the result is 2/5 = 40. It is capped at 100 and
         * never drops below the stored value.
         */
        private void calculateProgressAndSave() {
            int progressTotal = 0;
            int progress = 0;
            for (final PublishManager.Photo photo : mItem.photos) {
                progressTotal += 1;
                if (photo.pic != null) {
                    progress += 1;
                }
            }
            progressTotal += 1;
            if (mItem.cover.cover != null) {
                progress += 1;
            }
            progressTotal += 1;
            if (mItem.uploadToServer) {
                progress += 1;
            }
            progress = Float.valueOf(100f * progress / progressTotal).intValue();
            AxxLog.d(TAG + " progress " + mItem.uploadProgress + "->" + progress + " " + mItem.title);
            progress = Math.min(100, progress);
            progress = Math.max(progress, mItem.uploadProgress);
            mItem.uploadProgress = progress;
            PublishManager.sync(new PublishManager.SyncEditor() {
                @Override
                public void onEdit(final PublishManager manager) {
                    manager.notifyDataSetChanged();
                }
            });
        }

        /**
         * Photos that already have a pic, a cover already set and details already sent are
         * skipped, so a failed item that is run again resumes where it stopped.
         */
        @Override
        public void run() {
            try {
                // Stops at once if the item is no longer in status 2 or the signed-in user has
                // changed.
                Objects.requireAvailable(Task.this);
                AxxLog.d(TAG + " start to publish : " + mItem.title);
                for (final PublishManager.Photo photo : mItem.photos) {//上传图片文件
                    if (photo.pic == null) {
                        uploadPic(photo);
                        calculateProgressAndSave();
                    }
                }
                if (mItem.cover.cover == null) {//上传封面
                    uploadCover(mItem.cover);
                    calculateProgressAndSave();
                }
                if (!mItem.uploadToServer) {//上传作品信息
                    uploadDetail(mItem);
                }
                calculateProgressAndSave();
                //发布成功
                mItem.status = 3;
                AxxLog.d(TAG + " finish to publish : " + mItem.title);
            } catch (final Throwable e) {
                // An abort by NotAvailableException leaves the status as it is. The finally block
                // still notifies listeners.
                if (e instanceof NotAvailableException) {
                    return;
                }
                if (mItem != null) {
                    //发布失败
                    mItem.status = 5;
                    AxxLog.d(TAG + " fail to publish : " + mItem.title);
                }
                e.printStackTrace();
            } finally {
                PublishManager.sync(new PublishManager.SyncEditor() {
                    @Override
                    public void onEdit(final PublishManager manager) {
                        manager.notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * Becoming false ends every polling wait and makes the next requireAvailable check abort
         * the run, for example after a logout.
         */
        @Override
        public boolean isAvailable() {
            return mItem != null
                && mItem.status == 2
                && mItem.uid == SessionManager.getInstance().getUserId();//用户不能变
        }

        private void uploadPic(final PublishManager.Photo photo) throws Throwable {
            final PicUploader uploader = new PicUploader(photo);
            // start returns only when the response has ended or the task is no longer available.
            // The check below tells these two cases apart.
            uploader.start();
            Objects.requireAvailable(Task.this);
            if (photo.pic == null) {
                throw new IllegalStateException("fail to upload pic " + photo.path);
            }
        }

        private void uploadCover(final PublishManager.Photo cover) throws Throwable {
            final CoverUploader uploader = new CoverUploader(cover);
            uploader.start();
            Objects.requireAvailable(Task.this);
            if (cover.cover == null) {
                throw new IllegalStateException("fail to upload cover " + cover.path);
            }
        }

        private void uploadDetail(final PublishManager.DataItem item) throws Throwable {
            final DetailUploader uploader = new DetailUploader(item);
            uploader.start();
            Objects.requireAvailable(Task.this);
            if (!item.uploadToServer) {
                throw new IllegalStateException("fail to upload detail " + item.title);
            }
        }

        private class PicUploader extends SimpleResponseListener {
            private final PublishManager.Photo mPhoto;
            /**
             * volatile so the polling loop sees the value written by onResponse.
             */
            private volatile boolean mEnd;

            public PicUploader(final PublishManager.Photo photo) {
                super(true, true, true);
                mPhoto = photo;
            }

            private void start() {
                final Available threadAvailable = Task.this;
                final UploadWorkPicApi workPicApi = new UploadWorkPicApi();
                workPicApi.setPic(new File(mPhoto.path));
                workPicApi.execute(threadAvailable, PicUploader.this);
                // Polls every 200 ms instead of waiting on a lock. The thread running the Task
                // stays busy until the request ends.
                waitForLock(threadAvailable);
            }

            @Override
            public void onResponse(
                final Request request,
                final Response response,
                final boolean isEnd) {
                SimpleResponse<Pic> entity = null;
                if (response instanceof SimpleApiResponse) {
                    entity = ((SimpleApiResponse)response).getEntity();
                }

                String errMsg = "图片上传失败 " + mPhoto.path;
                if (entity != null && entity.isOk()) {
                    final Pic pic = entity.getData();
                    if (pic != null && pic.isValid()) {
                        mPhoto.pic = pic;
                    }
                } else if (entity != null && !TextUtils.isEmpty(entity.getStatusDesc())) {
                    errMsg = entity.getStatusDesc() + "\n" + errMsg;
                }

                // Once true, mEnd stays true even if a later callback passes isEnd as false.
                if (!mEnd) {
                    mEnd = isEnd;
                }
                // The toast appears only after the final response, and only when no valid pic was
                // stored. The server's status text is put before the default message when one is
                // given.
                if (mEnd && mPhoto.pic == null) {
                    ToastUtil.show(errMsg);
                }
            }

            private void waitForLock(final Available threadAvailable) {
                while (threadAvailable.isAvailable() && !mEnd) {
                    SystemClock.sleep(200);
                }
            }
        }

        private class CoverUploader extends SimpleResponseListener {
            private final PublishManager.Photo mCover;
            private volatile boolean mEnd;

            public CoverUploader(final PublishManager.Photo cover) {
                super(true, true, true);
                mCover = cover;
            }

            private void start() {
                final Available threadAvailable = Task.this;
                final UploadWorkCoverApi workCoverApi = new UploadWorkCoverApi();
                workCoverApi.setCover(new File(mCover.path));
                // Unlike the picture upload, the cover request also carries the item's uid.
                workCoverApi.setUid(mItem.uid);
                workCoverApi.execute(threadAvailable, CoverUploader.this);
                waitForLock(threadAvailable);
            }

            @Override
            public void onResponse(
                final Request request,
                final Response response,
                final boolean isEnd) {
                SimpleResponse<Cover> entity = null;
                if (response instanceof SimpleApiResponse) {
                    entity = ((SimpleApiResponse)response).getEntity();
                }

                if (entity != null && entity.isOk()) {
                    final Cover data = entity.getData();
                    if (data != null && data.isValid()) {
                        mCover.cover = data;
                    }
                }

                // The cover upload shows no toast. A missing cover is reported only by the
                // exception in uploadCover.
                if (!mEnd) {
                    mEnd = isEnd;
                }
            }

            private void waitForLock(final Available threadAvailable) {
                while (threadAvailable.isAvailable() && !mEnd) {
                    SystemClock.sleep(200);
                }
            }
        }

        private class DetailUploader extends SimpleResponseListener {
            private final PublishManager.DataItem mItem;
            private volatile boolean mEnd;

            public DetailUploader(final PublishManager.DataItem item) {
                super(true, true, true);
                mItem = item;
            }

            /**
             * Reads cover.cover and every photo.pic without null checks. These are non-null here
             * only because run uploads and checks them before it calls uploadDetail.
             */
            private void start() {
                final Available threadAvailable = Task.this;
                final UploadWorkApi workApi = new UploadWorkApi();
                workApi.setUid(mItem.uid);
                workApi.setCate(mItem.cate, mItem.subCate);
                workApi.setCopyright(mItem.copyright);
                workApi.setDesc(mItem.desc);
                workApi.setRightClick(mItem.copy);
                workApi.setTitle(mItem.title);
                workApi.setImageTotal(mItem.photos.size());
                workApi.setCoverName(mItem.cover.cover.coverName);
                workApi.setCoverPath(mItem.cover.cover.coverPath);
                // Image ids and descriptions are sent as two parallel arrays in photo order, so
                // index i in both refers to the same photo.
                final ArrayList<String> imageids = new ArrayList<>(mItem.photos.size());
                final ArrayList<String> imagedescs = new ArrayList<>(mItem.photos.size());
                for (final PublishManager.Photo photo : mItem.photos) {
                    imageids.add("" + photo.pic.imageid);
                    imagedescs.add(photo.desc);
                }
                workApi.setImageId(imageids.toArray(new String[imageids.size()]));
                workApi.setImageDesc(imagedescs.toArray(new String[imagedescs.size()]));
                workApi.execute(threadAvailable, DetailUploader.this);
                waitForLock(threadAvailable);
            }

            @Override
            public void onResponse(
                final Request request,
                final Response response,
                final boolean isEnd) {
                SimpleResponse entity = null;
                if (response instanceof SimpleApiResponse) {
                    entity = ((SimpleApiResponse)response).getEntity();
                }

                // Only an ok response sets uploadToServer. Anything else leaves it false, and
                // uploadDetail then throws.
                if (entity != null && entity.isOk()) {
                    mItem.uploadToServer = true;
                }

                if (!mEnd) {
                    mEnd = isEnd;
                }
            }

            private void waitForLock(final Available threadAvailable) {
                while (threadAvailable.isAvailable() && !mEnd) {
                    SystemClock.sleep(200);
                }
            }
        }
    }

    /**
     * Creating the instance in a holder's static initialiser defers it to first use, and the JVM's
     * class-initialisation rules make it happen once.
     */
    private static final class LazyInstance {
        private static final PublishEngine mInstance = new PublishEngine();

        private static PublishEngine get() {
            return mInstance;
        }
    }
}
