/*
 * Persistent queue of submitted posts, one DataItem per post, kept as JSON in the StorageManager
 * cache. The singleton restores and tidies the stored list when it is built, then starts
 * LifePublishEngine, which polls it. Edits from the engine and from add go through the static
 * sync, which runs an editor while holding EDITOR_LOCK. notifyDataSetChanged posts a save that
 * copies the items under that lock and writes the JSON on a pool thread. add turns a
 * TmpLifePublishManager.DataToSave JSON draft into an IDLE item for the logged-in user, keeping
 * only each photo's output path.
 */
package com.milera.community.v2.lifepublish.data.major;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.data.StorageManager;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.NotifyIDUtil;
import com.milera.base.lang.Objects;
import com.milera.community.ui2.api.entity.Pic;
import com.milera.community.ui2.api.entity.UploadLifeResult;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.lifepublish.data.TmpLifePublishManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LifePublishManager {

    private static final String TAG = "LifePublishManager";

    private static final String KEY = TAG;

    /**
     * Private, so code outside this class reaches the instance only through a sync editor.
     */
    private static LifePublishManager getInstance() {
        return LazyInstance.get();
    }

    private int nextNotifyId() {
        return NotifyIDUtil.nextID();
    }

    /**
     * Moves the parse and append off the caller's thread; the created item is discarded.
     */
    public static void postToAdd(final String tmpDataToSave) {
        ThreadPool.getInstance().post(new Runnable() {
            @Override
            public void run() {
                add(tmpDataToSave);
            }
        });
    }

    /**
     * Returns null when parsing fails, the JSON is empty, no user is logged in or the draft has no
     * selected photo. The one-element array lets the anonymous editor pass the item back out.
     */
    public static DataItem add(String tmpDataToSave) {
        final DataItem[] dataItems = new DataItem[1];
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<TmpLifePublishManager.DataToSave>(){}.getType();
            final TmpLifePublishManager.DataToSave data = gson.fromJson(tmpDataToSave, type);
            if (data != null) {
                LifePublishManager.sync(new LifePublishManager.SyncEditor() {
                    @Override
                    public void onEdit(LifePublishManager publishManager) {
                        dataItems[0] = publishManager.appendDataItem(data);
                        publishManager.notifyDataSetChanged();
                    }
                });
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return dataItems[0];
    }

    /**
     * The first touch builds the instance, which restores the queue and starts the engine on that
     * thread.
     */
    private static final class LazyInstance {
        private static final LifePublishManager instance = new LifePublishManager();

        private static LifePublishManager get() {
            return instance;
        }
    }

    /**
     * Guards mData for editors; save() additionally synchronizes on the manager itself, so two
     * saves never interleave.
     */
    private final Object EDITOR_LOCK = new Object();

    /**
     * Null until the first item is appended, and again after clear() or when nothing is stored.
     */
    private Data mData;

    private LifePublishManager() {
        restore();
        LifePublishEngine.getInstance().start();
    }

    /**
     * Called by add inside a sync editor; a draft rejected by createDataItem adds nothing and
     * returns null.
     */
    public DataItem appendDataItem(TmpLifePublishManager.DataToSave tmpData) {
        if (mData == null) {
            mData = new Data();
        }
        if (mData.items == null) {
            mData.items = new ArrayList<>();
        }
        DataItem dataItem = createDataItem(tmpData);
        if (dataItem != null) {
            mData.items.add(dataItem);
        }
        return dataItem;
    }

    /**
     * Requires a uid above zero and a draft that passes isValid. Photos keep only a path with a
     * null pic, so the engine uploads every one, and each item takes a fresh notification id.
     */
    private DataItem createDataItem(TmpLifePublishManager.DataToSave tmpData) {
        DataItem item = null;
        if (tmpData != null) {
            int uid = SessionManager.getInstance().getUserId();
            if (uid <= 0) {
                AxxLog.e(TAG + " fail to create data item is login ? " + uid);
            } else {
                String errMsg = tmpData.isValid();
                if (!Objects.isEmpty(errMsg)) {
                    AxxLog.e(TAG + " fail to create data item " + errMsg);
                } else {
                    item = new DataItem();
                    item.uid = uid;
                    item.status = DataItem.STATUS_IDLE;
                    item.selectPhotoItems = new ArrayList<>();
                    if (tmpData.selectPhotoItems != null) {
                        for (com.milera.community.v2.lifepublish.mpp.data.PhotoItem i : tmpData.selectPhotoItems) {
                            PhotoItem photoItem = new PhotoItem();
                            photoItem.path = i.getOutputPathFinal();
                            item.selectPhotoItems.add(photoItem);
                        }
                    }
                    item.desc = tmpData.desc;
                    item.syncDescLimit();
                    item.syncSinaWeibo = tmpData.syncSinaWeibo;
                    item.syncWeixinCircle = tmpData.syncWeixinCircle;
                    item.notificationId = nextNotifyId();
                }
            }
        }
        return item;
    }

    /**
     * Empties both the cache entry and memory; save() calls it when mData is null.
     */
    public LifePublishManager clear() {
        StorageManager.getInstance().setCache(KEY, null);
        mData = null;
        return this;
    }

    /**
     * Only posts the save, so it can be called from inside a sync editor; the save takes
     * EDITOR_LOCK later on the pool thread.
     */
    public void notifyDataSetChanged() {
        ThreadPool.getInstance().post(new Runnable() {
            @Override
            public void run() {
                save();
            }
        });
    }

    /**
     * Takes the copy under EDITOR_LOCK, so serialization walks a separate list rather than
     * mData.items while an editor replaces or appends to it.
     */
    private Data syncCloneAllData() {
        final Data[] clone = new Data[1];
        sync(new SyncEditor() {
            @Override
            public void onEdit(LifePublishManager publishManager) {
                clone[0] = publishManager.cloneAllData();
            }
        });
        return clone[0];
    }

    private synchronized void save() {
        // Must not run on the UI thread; it is normally reached through notifyDataSetChanged's
        // pool thread.
        Threads.mustNotUi();
        if (mData == null) {
            clear();
        } else {
            Data data = syncCloneAllData();
            if (data != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<Data>(){}.getType();
                String json = gson.toJson(data, type);
                StorageManager.getInstance().setCache(KEY, json);
            }
        }
    }

    /**
     * A missing or empty entry leaves mData null; a parse failure is printed and leaves it null
     * too.
     */
    private void restore() {
        String json = StorageManager.getInstance().getCache(KEY);
        if (!Objects.isEmpty(json)) {
            Gson gson = new Gson();
            Type type = new TypeToken<Data>(){}.getType();
            try {
                mData = gson.fromJson(json, type);
                resetStatus();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Drops finished items and pauses interrupted or foreign-user items after a restore.
    private void resetStatus() {
        // Items with uid 0 or less and COMPLETE or DELETE items are dropped. For example, a stored
        // list of PUBLISHING, COMPLETE and another user's IDLE item becomes two PAUSE items.
        if (mData != null && mData.items != null) {
            ArrayList<DataItem> tmpItems = mData.items;
            mData.items = new ArrayList<>();
            int currentUid = SessionManager.getInstance().getUserId();
            for (DataItem item : tmpItems) {
                if (item.uid > 0
                        && item.status != DataItem.STATUS_COMPLETE
                        && item.status != DataItem.STATUS_DELETE) {

                    item.notificationId = nextNotifyId();

                    // The engine only dispatches IDLE items, so an item left PUBLISHING after a
                    // restart would never be sent again or offered as paused.
                    if (item.status == DataItem.STATUS_PUBLISHING) {
                        item.status = DataItem.STATUS_PAUSE;
                    }
                    // Other users' idle items are paused, so they are not sent automatically when
                    // that user logs in later and appear among that user's paused items instead.
                    if (item.uid != currentUid && item.status == DataItem.STATUS_IDLE) {
                        item.status = DataItem.STATUS_PAUSE;
                    }

                    mData.items.add(item);
                }
            }
        }
    }

    /**
     * Current user's PAUSE and ERROR items only; when the flag is true, items marked
     * neverShowDialog are also left out.
     */
    public ArrayList<DataItem> cloneDataItemsPausedOrError(boolean doNotWithNeverShowDialog) {
        int currentUid = SessionManager.getInstance().getUserId();
        ArrayList<DataItem> dataItemsWithoutStatus = cloneDataItems();
        ArrayList<DataItem> dataItems = new ArrayList<>(dataItemsWithoutStatus.size());
        for (DataItem i : dataItemsWithoutStatus) {
            if (i.uid == currentUid) {
                if (doNotWithNeverShowDialog == false || i.neverShowDialog == false) {
                    if (i.status == DataItem.STATUS_PAUSE || i.status == DataItem.STATUS_ERROR) {
                        dataItems.add(i);
                    }
                }
            }
        }
        return dataItems;
    }

    /**
     * Drops COMPLETE and DELETE items for all users and reports a change only when the size
     * differs. For example, three items with one COMPLETE become two and return true.
     */
    boolean rebuild() {
        boolean changed = false;
        if (mData != null && mData.items != null) {
            int oldSize = mData.items.size();
            Data data = cloneAllData();
            mData.items = data.items;
            if (mData.items.size() != oldSize) {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Unlike cloneDataItems, keeps every user's items, so saving never loses another account's
     * queue.
     */
    private Data cloneAllData() {
        Data data = new Data();
        ArrayList<DataItem> items = new ArrayList<>();
        if (mData != null && mData.items != null) {
            for (DataItem i : mData.items) {
                if (i.status != DataItem.STATUS_COMPLETE && i.status != DataItem.STATUS_DELETE) {
                    items.add(i);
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

    /**
     * The list is new but holds the stored DataItem objects, so changing an element changes the
     * queue.
     */
    public ArrayList<DataItem> cloneDataItems() {
        int currentUid = SessionManager.getInstance().getUserId();
        ArrayList<DataItem> items = new ArrayList<>();
        if (mData != null && mData.items != null) {
            for (DataItem i : mData.items) {
                if (i.uid == currentUid
                        && i.status != DataItem.STATUS_COMPLETE
                        && i.status != DataItem.STATUS_DELETE) {
                    items.add(i);
                }
            }
        }
        return items;
    }

    /**
     * Returns the live object, not a copy.
     */
    public Data getData() {
        return mData;
    }

    /**
     * Status values are stored as ints in the JSON, so changing a constant would misread saved
     * items.
     */
    public static class DataItem {
        public static final int STATUS_IDLE = 0;
        public static final int STATUS_PAUSE = 1;
        public static final int STATUS_PUBLISHING = 2;
        public static final int STATUS_COMPLETE = 3;
        public static final int STATUS_DELETE = 4;
        public static final int STATUS_ERROR = 5;

        public List<PhotoItem> selectPhotoItems;
        public String desc;
        public String descLimit;
        public boolean syncSinaWeibo;
        public boolean syncWeixinCircle;
        public int status;
        /**
         * Percentage from 0 to 100, set by the engine and never lowered by it.
         */
        public int uploadProgress;
        /**
         * True once the detail upload has returned a result; after that the engine skips the
         * detail step.
         */
        public boolean uploadToServer;
        public int uid;
        public UploadLifeResult uploadLifeResult;
        public int notificationId;
        public boolean neverShowDialog;

        /**
         * Keeps the first 20 characters: a 25-character description gives its first 20, a null one
         * gives an empty string.
         */
        public void syncDescLimit() {
            if (desc == null) {
                descLimit = "";
            } else {
                if (desc.length() > 20) {
                    descLimit = desc.substring(0, 20);
                } else {
                    descLimit = desc;
                }
            }
        }
    }

    /**
     * pic stays null until the engine's upload succeeds, and the engine uses that null to tell
     * which photos are still pending.
     */
    public static class PhotoItem {
        public String path;
        public Pic pic;
    }

    public static class Data {
        public ArrayList<DataItem> items;
    }

    public interface SyncEditor {

        public void onEdit(LifePublishManager publishManager);
    }

    /**
     * The editor runs while the lock is held, so a Task saving progress waits for any loop pass or
     * add in progress.
     */
    public static void sync(SyncEditor editor) {
        LifePublishManager publishManager = LifePublishManager.getInstance();
        synchronized (publishManager.EDITOR_LOCK) {
            editor.onEdit(publishManager);
        }
    }

}
