/*
 * Keeps the saved queue of publish tasks, one DataItem per submitted draft, and stores it as JSON
 * under a fixed key in NormalCache. The singleton is built on the first call to sync, which
 * restores saved tasks, normalises their statuses and then starts PublishEngine. Callers read and
 * change the shared mData inside sync, which holds EDITOR_LOCK. notifyDataSetChanged then posts
 * save to ThreadPool, which copies the unfinished tasks under the same lock and writes them.
 * postToAdd turns a TmpPublishManager draft into a new task away from the calling thread.
 */
package com.milera.community.ui2.publish.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.NotifyIDUtil;
import com.milera.base.data.db.NormalCache;
import com.milera.base.lang.Objects;
import com.milera.community.ui2.api.entity.Cover;
import com.milera.community.ui2.api.entity.Pic;
import com.milera.community.v2.data.SessionManager;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PublishManager {
    private static final String TAG = "PublishManager";

    private static final String KEY = "PublishManager";

    /**
     * Holder class: the instance is created when get is first called, so restore and the engine
     * start run at that moment, once per process.
     */
    private static final class LazyInstance {
        private static final PublishManager instance = new PublishManager();

        private static PublishManager get() {
            return instance;
        }
    }

    /**
     * Private, so outside code reaches the instance only through sync and its lock.
     */
    private static PublishManager getInstance() {
        return LazyInstance.get();
    }

    /**
     * status moves among the constants below; COMPLETE and DELETE items are dropped by the copy,
     * rebuild, save and restore paths.
     */
    public static class DataItem {

        public static final int STATUS_IDLE = 0;
        public static final int STATUS_PAUSE = 1;
        public static final int STATUS_PUBLISHING = 2;
        public static final int STATUS_COMPLETE = 3;
        public static final int STATUS_DELETE = 4;
        public static final int STATUS_ERROR = 5;

        public int uid;
        /**@see #STATUS_DELETE*/
        public int status;
        /**是否已经上传到服务器*/
        public boolean uploadToServer;
        /**进度, 0-100*/
        public int uploadProgress;

        public String title;
        public ArrayList<Photo> photos;
        public Photo cover;
        public int cate;
        public String desc;
        public int copy;
        public int subCate;
        public int copyright;
        /**通知id*/
        public int notificationId;
        /**用户取消后不再弹窗提示*/
        public boolean neverShowDialog;
    }

    public static class Photo {
        public String path;
        public String desc;
        public Cover cover;
        public Pic pic;
    }

    public static class Data {
        public ArrayList<DataItem> items;
    }

    /**
     * Restore runs before the engine starts, so the queue is already loaded and its statuses
     * normalised when the engine starts.
     */
    private PublishManager() {
        restore();
        PublishEngine.getInstance().start();
    }

    private int nextNotifyId() {
        return NotifyIDUtil.nextID();
    }

    /**必须在EDITOR_LOCK里使用*/
    public void appendDataItem(TmpPublishManager.Data tmpData) {
        // Containers are created lazily because restore may leave mData null or without a list.
        if (mData == null) {
            mData = new Data();
        }
        if (mData.items == null) {
            mData.items = new ArrayList<>();
        }
        DataItem item = createDataItem(tmpData);
        // A null item means no user is logged in or the draft failed validation; nothing is added
        // and the reason is only logged.
        if (item != null) {
            mData.items.add(item);
        }
    }

    /**必须在EDITOR_LOCK里使用*/
    private DataItem createDataItem(TmpPublishManager.Data tmpData) {
        DataItem item = null;
        if (tmpData != null) {
            // Tasks belong to the logged-in user; a uid of 0 or below is treated as logged out.
            int uid = SessionManager.getInstance().getUserId();
            if (uid <= 0) {
                AxxLog.e(TAG + " fail to create data item is login ? " + uid);
            } else {
                // isValid returns null or an empty message when the draft is complete.
                String errorMessage = tmpData.isValid();
                if (!Objects.isEmpty(errorMessage)) {
                    AxxLog.e(TAG + " fail to create data item " + errorMessage);
                } else {
                    item = new DataItem();
                    item.uid = uid;
                    item.status = DataItem.STATUS_IDLE;
                    item.title = tmpData.title;
                    item.cate = tmpData.cate;
                    item.subCate = tmpData.subCate;
                    item.desc = tmpData.desc;
                    item.copy = tmpData.copy;
                    item.copyright = tmpData.copyright;
                    item.cover = new Photo();
                    // tmpData.cover must be non-null here; postToAdd calls fixCover first to
                    // ensure that.
                    item.cover.path = tmpData.cover.path;
                    item.photos = new ArrayList<>(tmpData.photos.size());
                    // Only path and desc are copied, so each Photo's cover and pic stay null.
                    for (TmpPublishManager.Photo tmpPhoto : tmpData.photos) {
                        Photo photo = new Photo();
                        photo.path = tmpPhoto.path;
                        photo.desc = tmpPhoto.desc;
                        item.photos.add(photo);
                    }
                    // Each task gets its own notification id for its progress notification.
                    item.notificationId = nextNotifyId();
                }
            }
        }
        return item;
    }

    public PublishManager clear() {
        // Replaces the cached entry with one built from the key alone and drops the in-memory
        // queue.
        NormalCache.Entity entity = NormalCache.Entity.from(KEY);
        NormalCache.getInstance().set(entity);
        mData = null;
        return this;
    }

    public void notifyDataSetChanged() {
        // Saving runs on a pool thread, so callers holding EDITOR_LOCK return without waiting for
        // serialisation and the cache write.
        ThreadPool.getInstance().post(new Runnable(){
            @Override
            public void run() {
                save();
            }
        });
    }

    private Data syncCloneAllData() {
        // The one-element array lets the anonymous editor hand its result back out of the
        // callback.
        final Data[] datas = new Data[1];
        PublishManager.sync(new SyncEditor(){
            @Override
            public void onEdit(PublishManager manager) {
                datas[0] = manager.cloneAllData();
            }
        });
        return datas[0];
    }

    /**
     * Holds this object's monitor and then EDITOR_LOCK, so two saves never interleave and the
     * snapshot is taken while no sync editor runs.
     */
    private synchronized void save() {
        Threads.mustNotUi();
        if (mData == null) {
            clear();
        } else {
            // The copy holds the same DataItem objects but only those not COMPLETE or DELETE, so
            // finished tasks are left out of the stored JSON.
            Data data = syncCloneAllData();
            if (data != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<Data>(){}.getType();
                String json = gson.toJson(data, type);
                NormalCache.Entity entity = NormalCache.Entity.from(KEY, json);
                NormalCache.getInstance().set(entity);
            }
        }
    }

    private void restore() {
        NormalCache.Entity entity = NormalCache.getInstance().get(KEY);
        // A missing or empty entry leaves mData null; a parse failure is printed and also leaves
        // it null.
        if (entity != null && !Objects.isEmpty(entity.value)) {
            Gson gson = new Gson();
            Type type = new TypeToken<Data>() {}.getType();
            try {
                mData = gson.fromJson(entity.value, type);
                // Statuses stored by the last run are reset right away, before any caller can see
                // them.
                resetStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void resetStatus() {
        if (mData != null && mData.items != null) {
            // The list is rebuilt, and skipped items are simply not copied over.
            ArrayList<DataItem> tmpItems = mData.items;
            mData.items = new ArrayList<>();
            int currentUid = SessionManager.getInstance().getUserId();
            for (DataItem item : tmpItems) {
                // Items with no owner, and finished or deleted items, are dropped.
                if (item.uid <= 0 || item.status == DataItem.STATUS_COMPLETE || item.status == DataItem.STATUS_DELETE ) {
                    //ignore
                } else {
                    // Notification ids are handed out again for each restored item.
                    item.notificationId = nextNotifyId();
                    // Example: an upload cut off while PUBLISHING is restored as PAUSE, so it does
                    // not restart by itself.
                    if (item.status == DataItem.STATUS_PUBLISHING) {//重新启动时改发布中为暂停
                        item.status = DataItem.STATUS_PAUSE;
                    }
                    // Example: with user 7 logged in, an IDLE task of user 9 becomes PAUSE, while
                    // user 7's IDLE tasks stay IDLE.
                    if (item.uid != currentUid && item.status == DataItem.STATUS_IDLE) {//其它用户的空闲任务改为暂停
                        item.status = DataItem.STATUS_PAUSE;
                    }
                    mData.items.add(item);
                }
            }
        }
    }

    /**
     * Starts from cloneDataItems, so only the current user's unfinished tasks are seen; with
     * ignoreNeverShowDialog true, tasks the user already declined are skipped too.
     */
    public ArrayList<DataItem> cloneDataItemsPausedOrError(boolean ignoreNeverShowDialog) {
        int currentUid = SessionManager.getInstance().getUserId();
        ArrayList<DataItem> itemsAll = cloneDataItems();
        ArrayList<DataItem> items = new ArrayList<>(itemsAll.size());
        for (DataItem item : itemsAll) {
            if (item.uid == currentUid && (!ignoreNeverShowDialog || !item.neverShowDialog)
                    && (item.status == PublishManager.DataItem.STATUS_PAUSE || item.status == DataItem.STATUS_ERROR)) {
                items.add(item);
            }
        }
        return items;
    }

    /**@return 当列表改变时返回true*/
    boolean rebuild() {
        // Example: four items with one COMPLETE leave three, so the method returns true; with none
        // finished or deleted it returns false.
        if (mData == null || mData.items == null) {
            return false;
        } else {
            final int originalSize = mData.items.size();
            Data data = cloneAllData();
            mData.items = data.items;
            return mData.items.size() != originalSize;
        }
    }

    /**
     * New list, same DataItem objects: a change made to an item through the copy is also seen in
     * mData.
     */
    private Data cloneAllData() {
        Data data = new Data();
        ArrayList<DataItem> items = new ArrayList<>();
        if (mData != null && mData.items != null) {
            for (DataItem item : mData.items) {
                if (item.status == DataItem.STATUS_COMPLETE || item.status == DataItem.STATUS_DELETE) {
                    //ignore
                } else {
                    items.add(item);
                }
            }
        }
        data.items = items;
        return data;
    }

    public Data cloneData() {
        Data data = new Data();
        data.items = cloneDataItems();
        return data;
    }

    /**@return 返回当前用户未完成且未删除的对象*/
    public ArrayList<DataItem> cloneDataItems() {
        // Filters by the user logged in at call time, so another user's tasks are never returned.
        final int currentUid = SessionManager.getInstance().getUserId();
        ArrayList<DataItem> items = new ArrayList<>();
        if (mData != null && mData.items != null) {
            for (DataItem item : mData.items) {
                if (item.uid == currentUid) {
                    if (item.status == DataItem.STATUS_COMPLETE || item.status == DataItem.STATUS_DELETE) {
                        //ignore
                    } else {
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }

    public PublishManager.Data getData() {
        // Returns the live object, not a copy.
        return mData;
    }

    private Data mData;

    /**@see #mData*/
    private final Object EDITOR_LOCK = new Object();

    /**
     * Runs the editor on the caller's thread while holding EDITOR_LOCK, the lock guarding mData;
     * appendDataItem and createDataItem expect to run inside it. The first call also creates the
     * manager.
     */
    public static void sync(SyncEditor syncEditor) {
        PublishManager manager = getInstance();
        synchronized (manager.EDITOR_LOCK) {
            syncEditor.onEdit(manager);
        }
    }

    public interface SyncEditor {

        void onEdit(PublishManager manager);
    }

    /**
     * fixCover may decode and save a bitmap, so it runs on a pool thread outside the lock; only
     * the append and the save request are done under the lock.
     */
    public static void postToAdd(final TmpPublishManager.Data data) {
        ThreadPool.getInstance().post(new Runnable() {
            @Override
            public void run() {
                data.fixCover();
                PublishManager.sync(new SyncEditor(){
                    @Override
                    public void onEdit(PublishManager manager) {
                        manager.appendDataItem(data);
                        manager.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
