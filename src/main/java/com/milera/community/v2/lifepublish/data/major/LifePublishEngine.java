/*
 * Background publisher that works through the LifePublishManager queue, uploading each idle item
 * of the logged-in user: first every photo, then the post detail that refers to the returned image
 * ids. start() sets up a looper task through enqueueOnThread(2500), and each onLoop pass, under
 * the manager's editor lock, drops completed or deleted items, marks idle items PUBLISHING and
 * hands them to a TaskQueue. A Task uploads on its own thread by polling each request's end flag
 * and writes progress and status straight into the shared DataItem, persisting through
 * notifyDataSetChanged. A Task stops as soon as its item leaves PUBLISHING or the logged-in uid
 * changes, leaving the status it found.
 */
package com.milera.community.v2.lifepublish.data.major;

import android.os.SystemClock;
import android.text.TextUtils;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.data.LooperManager;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.NotAvailableException;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.community.util.ToastUtil;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.Request;
import com.milera.base.requestpool.Response;
import com.milera.community.ui2.api.entity.Pic;
import com.milera.community.ui2.api.entity.UploadLifeResult;
import com.milera.community.v2.api.UploadLifeApi;
import com.milera.community.v2.api.UploadLifePicApi;
import com.milera.community.v2.data.SessionManager;

import java.io.File;
import java.util.ArrayList;

public class LifePublishEngine implements Available {

    private static final String TAG = "LifePublishEngine";

    /**
     * Package-private; the LifePublishManager constructor is what calls start() on it.
     */
    static LifePublishEngine getInstance() {
        return LazyInstance.get();
    }

    private static final class LazyInstance {
        private static final LifePublishEngine mInstance = new LifePublishEngine();

        private static LifePublishEngine get() {
            return mInstance;
        }
    }

    /**
     * The looper task's isAvailable also requires it to still be the task held in this field.
     */
    private LooperManager.SimpleLooperTask mSimpleLooperTask;

    /**
     * Set once and never cleared in this class, so a second start() only logs an error.
     */
    private boolean mStart;

    /**
     * MAX_SIZE is a compile-time constant, so using it before its declaration still yields 1 here.
     */
    private TaskQueue mTaskQueue = new TaskQueue(MAX_SIZE);

    private static final int MAX_SIZE = 1;

    private LifePublishEngine() {}

    public boolean isStart() {
        return mStart;
    }

    public void start() {
        if (!mStart) {
            mStart = true;
            mSimpleLooperTask = new LooperManager.SimpleLooperTask() {
                @Override
                public boolean onLoop() {
                    return LifePublishEngine.this.onLoop();
                }

                @Override
                public boolean isAvailable() {
                    return LifePublishEngine.this.isAvailable()
                            && LifePublishEngine.this.mSimpleLooperTask == this;
                }
            };
            // The task stays scheduled while onLoop returns true and isAvailable holds; both hold
            // here unless the field is replaced.
            mSimpleLooperTask.enqueueOnThread(2500);
        } else {
            AxxLog.e(TAG + " already start");
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Both steps run inside one sync call, so they see the same list, and one save is posted if
     * either changed it.
     */
    private boolean onLoop() {
        LifePublishManager.sync(new LifePublishManager.SyncEditor() {
            @Override
            public void onEdit(LifePublishManager publishManager) {
                boolean changed = false;
                // |= rather than || makes dispatchNext run even when rebuild already reported a
                // change.
                changed |= LifePublishEngine.this.removeCompleteOrDelete(publishManager);
                changed |= LifePublishEngine.this.dispatchNext(publishManager);
                if (changed) {
                    publishManager.notifyDataSetChanged();
                }
            }
        });
        return true;
    }

    private boolean removeCompleteOrDelete(LifePublishManager publishManager) {
        AxxLog.d(TAG + " removeCompleteOrDelete");
        return publishManager.rebuild();
    }

    /**
     * Iterates a copy of the current user's items, but the elements are the stored DataItem
     * objects, so the status set here changes the queue itself. Marking PUBLISHING before
     * enqueueing stops the next loop pass from dispatching the same item again.
     */
    private boolean dispatchNext(LifePublishManager publishManager) {
        AxxLog.d(TAG + " dispatchNext");
        boolean changed = false;
        ArrayList<LifePublishManager.DataItem> items = publishManager.cloneDataItems();
        for (LifePublishManager.DataItem i : items) {
            if (i != null
                    && i.status == LifePublishManager.DataItem.STATUS_IDLE
                    && i.uid == SessionManager.getInstance().getUserId()) {
                i.status = LifePublishManager.DataItem.STATUS_PUBLISHING;
                mTaskQueue.enqueue(new Task(i));
                changed = true;
            }
        }
        return changed;
    }

    private class Task implements Runnable, Available {

        private final LifePublishManager.DataItem mItem;

        private Task(LifePublishManager.DataItem item) {
            mItem = item;
        }

        /**
         * Each photo counts as one step and the detail upload as one more. For example, two photos
         * with one uploaded and the detail not yet sent give 100 * 1 / 3 = 33.3, truncated to 33.
         */
        private void calculateProgressAndSave() {
            int total = 0;
            int current = 0;
            for (LifePublishManager.PhotoItem i : mItem.selectPhotoItems) {
                total++;
                if (i.pic != null) {
                    current++;
                }
            }
            {
                total++;
                if (mItem.uploadToServer) {
                    current++;
                }
            }
            // The product is an int, and the division is done in float so fractional progress is
            // not lost before truncation.
            int progress = Float.valueOf(100 * current / (float)total).intValue();
            AxxLog.d(TAG + " progress " + mItem.uploadProgress + "->" + progress + " " + mItem.desc);
            progress = Math.min(100, progress);
            // Progress is capped at 100 and never drops below the value already stored, so a
            // retried item does not move backwards.
            progress = Math.max(progress, mItem.uploadProgress);
            mItem.uploadProgress = progress;
            LifePublishManager.sync(new LifePublishManager.SyncEditor() {
                @Override
                public void onEdit(LifePublishManager publishManager) {
                    publishManager.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void run() {
            try {
                // Checked before any upload so an item paused, deleted or switched to another user
                // while queued sends no request.
                Objects.requireAvailable(this);
                AxxLog.d(TAG + " start to publish : " + mItem.desc);
                // Photos that already hold a pic are skipped, so a retried item uploads only the
                // ones still missing.
                for (LifePublishManager.PhotoItem i : mItem.selectPhotoItems) {
                    if (i.pic == null) {
                        uploadPic(i);
                        calculateProgressAndSave();
                    }
                }
                // uploadToServer already true means the detail was accepted earlier, so it is not
                // posted twice.
                if (!mItem.uploadToServer) {
                    uploadDetail(mItem);
                }
                calculateProgressAndSave();
                // The next rebuild in onLoop removes COMPLETE items from the queue.
                mItem.status = LifePublishManager.DataItem.STATUS_COMPLETE;
                AxxLog.d(TAG + " finish to publish : " + mItem.desc);
            } catch(Throwable e) {
                // A NotAvailableException returns without marking ERROR, so a pause, delete or
                // user switch made elsewhere keeps its status. Any other failure, including a
                // failed photo or detail upload, marks the item ERROR.
                if (e instanceof NotAvailableException) {
                    return;
                } else {
                    if (mItem != null) {
                        mItem.status = LifePublishManager.DataItem.STATUS_ERROR;
                        AxxLog.d(TAG + " fail to publish : " + mItem.desc);
                    }
                    e.printStackTrace();
                }
            } finally {
                // Runs on every path, including the early return, so the latest status and
                // progress are always queued for saving.
                LifePublishManager.sync(new LifePublishManager.SyncEditor() {
                    @Override
                    public void onEdit(LifePublishManager publishManager) {
                        publishManager.notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * Polled by both upload loops and passed to each request, so it decides how long the
         * worker waits.
         */
        @Override
        public boolean isAvailable() {
            return mItem != null
                    && mItem.status == LifePublishManager.DataItem.STATUS_PUBLISHING
                    && mItem.uid == SessionManager.getInstance().getUserId();
        }

        private void uploadPic(LifePublishManager.PhotoItem photoItem) throws Throwable {
            // start() blocks this worker thread until the response has ended or the task is no
            // longer available.
            PicUploader uploader = new PicUploader(photoItem);
            uploader.start();
            // An early stop of the wait (item paused, deleted or user switched) leaves its status.
            Objects.requireAvailable(this);
            // Set by onResponse only for an OK response whose pic passes isValidLife(); anything
            // else fails the whole item.
            if (photoItem.pic == null) {
                throw new IllegalStateException("fail to upload pic " + photoItem.path);
            }
        }

        private void uploadDetail(LifePublishManager.DataItem item) throws Throwable {
            DetailUploader uploader = new DetailUploader(item);
            uploader.start();
            Objects.requireAvailable(this);
            if (!item.uploadToServer) {
                throw new IllegalStateException("fail to upload detail " + item.desc);
            }
        }

        private class PicUploader extends SimpleResponseListener {

            /**
             * Written in onResponse and read by the polling loop in waitForLock; volatile makes
             * the write visible across threads.
             */
            private volatile boolean mEnd;

            private final LifePublishManager.PhotoItem mPhoto;

            public PicUploader(LifePublishManager.PhotoItem photo) {
                super(true, true, true);
                mPhoto = photo;
            }

            private void start() {
                final Available available = Task.this;
                UploadLifePicApi uploadLifePicApi = new UploadLifePicApi();
                uploadLifePicApi.setPic(new File(mPhoto.path));
                uploadLifePicApi.execute(available, this);
                waitForLock(available);
            }

            @Override
            public void onResponse(Request req, Response resp, boolean end) {
                SimpleResponse<Pic> entity = null;
                // A response of any other type, or with no entity, leaves pic null and is treated
                // as a failure.
                if (resp instanceof SimpleApiResponse) {
                    entity = ((SimpleApiResponse<Pic>)resp).getEntity();
                }
                String toastMsg = "图片上传失败 " + mPhoto.path;
                if (entity != null && entity.isOk()) {
                    Pic pic = entity.getData();
                    if (pic != null && pic.isValidLife()) {
                        mPhoto.pic = pic;
                    }
                } else if (entity != null && !TextUtils.isEmpty(entity.getStatusDesc())) {
                    toastMsg = entity.getStatusDesc() + "\n" + toastMsg;
                }
                // Once true, the flag stays set, so a later callback cannot restart the wait.
                if (!mEnd) {
                    mEnd = end;
                }
                if (mEnd) {
                    // The toast is shown only after the final response and only while the item is
                    // still being published by this user.
                    if (mPhoto.pic == null) {
                        if (Task.this.isAvailable()) {
                            ToastUtil.show(toastMsg);
                        }
                    }
                }
            }

            // Blocks until the request has ended or the task is no longer available.
            private void waitForLock(Available available) {
                // Returns only when mEnd is set or availability is lost, checking every 200 ms.
                while (available.isAvailable() && !mEnd) {
                    SystemClock.sleep(200);
                }
            }
        }

        private class DetailUploader extends SimpleResponseListener {

            private volatile boolean mEnd;

            private final LifePublishManager.DataItem mItem;

            public DetailUploader(LifePublishManager.DataItem item) {
                super(true, true, true);
                mItem = item;
            }

            private void start() {
                final Available available = Task.this;
                UploadLifeApi uploadLifeApi = new UploadLifeApi();
                uploadLifeApi.setUid(mItem.uid);
                uploadLifeApi.setDesc(mItem.desc);
                // Depends on every photo already having a pic: run() only gets here after each
                // uploadPic either set it or threw.
                ArrayList<String> imageidArray = new ArrayList<>(mItem.selectPhotoItems.size());
                for (LifePublishManager.PhotoItem i : mItem.selectPhotoItems) {
                    imageidArray.add("" + i.pic.imageid);
                }
                uploadLifeApi.setImageId(imageidArray.toArray(new String[imageidArray.size()]));
                uploadLifeApi.execute(available, this);
                waitForLock(available);
            }

            @Override
            public void onResponse(Request req, Response resp, boolean end) {
                SimpleResponse<UploadLifeResult> entity = null;
                if (resp instanceof SimpleApiResponse) {
                    entity = ((SimpleApiResponse<UploadLifeResult>)resp).getEntity();
                }
                String toastMsg = "生活圈发布失败";
                if (entity != null && entity.isOk()) {
                    mItem.uploadLifeResult = entity.getData();
                    // Counts as sent only when the response is OK and carries a result; an OK
                    // response with no data still fails the item.
                    mItem.uploadToServer = (mItem.uploadLifeResult != null);
                } else if (entity != null && !TextUtils.isEmpty(entity.getStatusDesc())) {
                    toastMsg = entity.getStatusDesc() + "\n" + toastMsg;
                }
                if (!mEnd) {
                    mEnd = end;
                }
                if (mEnd) {
                    if (!mItem.uploadToServer) {
                        if (Task.this.isAvailable()) {
                            ToastUtil.show(toastMsg);
                        }
                    }
                }
            }

            // Blocks until the request has ended or the task is no longer available.
            private void waitForLock(Available available) {
                while (available.isAvailable() && !mEnd) {
                    SystemClock.sleep(200);
                }
            }
        }

    }

}
