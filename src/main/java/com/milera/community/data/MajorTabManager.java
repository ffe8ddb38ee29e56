/*
 * Keeps two lists of main tabs: the ordered tabs shown to the user and the tabs the user has
 * hidden. Both lists are rebuilt by merging the user's saved choice with a freshly built default
 * tab set. The saved choice is a CustomTabs record, read from storage as JSON once at
 * construction. notifyCustomTabsUpdate replaces that record, runs mergeMajorTabs again, and writes
 * a copy back on a background thread. DefaultMajorTabsInfo supplies the defaults: two locked tabs,
 * one fixed editable tab, and one editable tab per top category from TopCategoryManager. Readers
 * get copies of the merged lists through synchronized getters.
 */
package com.milera.community.data;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.inkstone.manager.StorageManager;
import com.milera.androidxx.lang.Available;
import com.okandroid.boot.lang.Log;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.AvailableUtil;
import com.milera.community.data.api.entity.trusted.TrustedMajorTabItem;
import com.milera.community.data.api.entity.trusted.TrustedTopCategory;
import com.milera.community.data.category.TopCategoryManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MajorTabManager {

    private static final String TAG = "MajorTabManager";

    private static final String KEY_CUSTOM_TABS = "zcool_major_custom_tabs";

    private static boolean sInit;

    /**
     * The holder class builds the instance lazily and thread-safely through class initialization
     * on first access. sInit only records that getInstance has been called at least once, so
     * isInit stays false until then.
     */
    public static MajorTabManager getInstance() {
        MajorTabManager instance = InstanceHolder.sInstance;
        sInit = true;
        return instance;
    }

    public static boolean isInit() {
        return sInit;
    }

    private static class InstanceHolder {
        private static final MajorTabManager sInstance = new MajorTabManager();
    }

    /**
     * Restore must run before the merge, because mergeMajorTabs reads mCustomTabs. The merge also
     * queries TopCategoryManager, so the category data present at construction decides the first
     * tab set.
     */
    private MajorTabManager() {
        Log.v(TAG, "init");
        mCustomTabs = restoreCustomTabs();
        mergeMajorTabs();
    }

    /**
     * Merged result: locked tabs first, then editable tabs in the user's order. Each merge
     * replaces it wholesale while holding the instance lock.
     */
    @NonNull
    private final List<TrustedMajorTabItem> mUsedTabs = new ArrayList<>();

    @NonNull
    private final List<TrustedMajorTabItem> mRemovedTabs = new ArrayList<>();

    /**
     * The user's saved arrangement. It is final and changed in place through apply, so the
     * background save always copies the current state.
     */
    @NonNull
    private final CustomTabs mCustomTabs;

    @Deprecated
    private boolean mUnsafeForceToMyFollow;

    /**
     * Integer.MIN_VALUE is the initial "no suggestion" value. The timestamp stays 0 until an id is
     * set with updateLastModify true.
     */
    private int mUnsafeSuggestSelectMajorTabItemId = Integer.MIN_VALUE;
    private long mUnsafeSuggestSelectMajorTabItemIdLastModify;

    @Deprecated
    public void setUnsafeForceToMyFollow(boolean unsafeForceToMyFollow) {
        mUnsafeForceToMyFollow = unsafeForceToMyFollow;
    }

    @Deprecated
    public boolean isUnsafeForceToMyFollow() {
        return mUnsafeForceToMyFollow;
    }

    public int getUnsafeSuggestSelectMajorTabItemId() {
        return mUnsafeSuggestSelectMajorTabItemId;
    }

    public long getUnsafeSuggestSelectMajorTabItemIdLastModify() {
        return mUnsafeSuggestSelectMajorTabItemIdLastModify;
    }

    public void setUnsafeSuggestSelectMajorTabItemId(int unsafeSuggestSelectMajorTabItemId) {
        setUnsafeSuggestSelectMajorTabItemId(unsafeSuggestSelectMajorTabItemId, true);
    }

    /**
     * With updateLastModify false, only the id changes and the previous timestamp is kept (0 if it
     * was never set).
     */
    public void setUnsafeSuggestSelectMajorTabItemId(int unsafeSuggestSelectMajorTabItemId, boolean updateLastModify) {
        mUnsafeSuggestSelectMajorTabItemId = unsafeSuggestSelectMajorTabItemId;
        if (updateLastModify) {
            mUnsafeSuggestSelectMajorTabItemIdLastModify = System.currentTimeMillis();
        }
    }

    @NonNull
    private DefaultMajorTabsInfo newDefaultMajorTabsInfo() {
        return new DefaultMajorTabsInfo();
    }

    /**
     * Runs the merge against a newly built default set, so changes in TopCategoryManager data
     * since the last merge appear. The saved custom tabs are neither changed nor written.
     */
    public void forceSyncMajorTabs() {
        mergeMajorTabs();
    }

    /**
     * Saved used and removed items are matched by id to fresh default items. Ids that no longer
     * exist or are now non-editable are dropped, so locked tabs never come from saved data. Each
     * default editable tab not yet placed is then inserted at its own index in the default list,
     * or appended if the list is shorter.
     */
    private synchronized void mergeMajorTabs() {
        final DefaultMajorTabsInfo defaultMajorTabsInfo = newDefaultMajorTabsInfo();
        final List<TrustedMajorTabItem> tmpUsedTabs = new ArrayList<>();
        final List<TrustedMajorTabItem> tmpRemovedTabs = new ArrayList<>();

        if (null != mCustomTabs.usedTabs) {
            for (TrustedMajorTabItem oldItem : mCustomTabs.usedTabs) {
                // The lookup returns the fresh default item, so name and parent come from current
                // defaults rather than from the stored JSON; only the saved id matters.
                TrustedMajorTabItem matchItem = defaultMajorTabsInfo.mAllMajorTabsMap.get(oldItem.id);
                if (null == matchItem) {
                    Log.v(TAG, "mergeMajorTabs, missed old used item", stringOfMajorTabItem(oldItem));
                    continue;
                }
                if (!matchItem.editable) {
                    Log.v(TAG, "mergeMajorTabs, missed old used item, it is not editable now", stringOfMajorTabItem(oldItem), stringOfMajorTabItem(matchItem));
                    continue;
                }
                tmpUsedTabs.add(matchItem);
            }
        }

        if (null != mCustomTabs.removedTabs) {
            for (TrustedMajorTabItem oldItem : mCustomTabs.removedTabs) {
                TrustedMajorTabItem matchItem = defaultMajorTabsInfo.mAllMajorTabsMap.get(oldItem.id);
                if (null == matchItem) {
                    Log.v(TAG, "mergeMajorTabs, missed old removed item", stringOfMajorTabItem(oldItem));
                    continue;
                }
                if (!matchItem.editable) {
                    Log.v(TAG, "mergeMajorTabs, missed old removed item, it is not editable now", stringOfMajorTabItem(oldItem), stringOfMajorTabItem(matchItem));
                    continue;
                }
                tmpRemovedTabs.add(matchItem);
            }
        }

        // Example: defaults [S, A, B], saved used [B], removed []. S at index 0 goes in at 0,
        // giving [S, B]. A at index 1 goes in at 1, giving [S, A, B]. B is skipped because it is
        // already present. With saved removed [A], the result is [S, B]. Both lists hold the same
        // instances as mAllMajorTabsMap, so contains finds them.
        int tmpIndex = -1;
        for (TrustedMajorTabItem item : defaultMajorTabsInfo.mDefaultMajorTabs) {
            tmpIndex++;
            if (tmpUsedTabs.contains(item) || tmpRemovedTabs.contains(item)) continue;
            if (tmpUsedTabs.size() <= tmpIndex) {
                tmpUsedTabs.add(item);
            } else {
                tmpUsedTabs.add(tmpIndex, item);
            }
        }

        // Locked tabs are prepended after the insertion loop, so the index positions above count
        // editable tabs only.
        tmpUsedTabs.addAll(0, defaultMajorTabsInfo.mDefaultMajorTabsLock);
        // When the used list would be empty but removed tabs exist, the first removed tab is moved
        // back into use.
        if (tmpUsedTabs.isEmpty() && !tmpRemovedTabs.isEmpty()) {
            tmpUsedTabs.add(tmpRemovedTabs.remove(0));
        }

        mUsedTabs.clear();
        mUsedTabs.addAll(tmpUsedTabs);

        mRemovedTabs.clear();
        mRemovedTabs.addAll(tmpRemovedTabs);

        // The anonymous objects build their text only when toString is called on them.
        Log.v(TAG, "merge result, usedTabs:", new Object() {
            @Override
            public String toString() {
                final StringBuilder builder = new StringBuilder();
                for (TrustedMajorTabItem item : mUsedTabs) {
                    builder.append(stringOfMajorTabItem(item));
                    builder.append("\n");
                }
                return builder.toString();
            }
        }, ", removedTabs:", new Object() {
            @Override
            public String toString() {
                final StringBuilder builder = new StringBuilder();
                for (TrustedMajorTabItem item : mRemovedTabs) {
                    builder.append(stringOfMajorTabItem(item));
                    builder.append("\n");
                }
                return builder.toString();
            }
        });
    }

    private String stringOfMajorTabItem(TrustedMajorTabItem item) {
        return null == item ? ":null" : item.toLocalString();
    }

    /**
     * Time of the last apply in this process, or the value restored from storage; 0 for a freshly
     * created default record.
     */
    public long getLastModify() {
        return mCustomTabs.lastModify;
    }

    /**
     * Returns a copy taken under the same lock as the merge. Callers therefore never see a
     * half-rebuilt list and cannot modify the internal one.
     */
    @NonNull
    public synchronized List<TrustedMajorTabItem> getUsedTabs() {
        return new ArrayList<>(mUsedTabs);
    }

    @NonNull
    public synchronized List<TrustedMajorTabItem> getRemovedTabs() {
        return new ArrayList<>(mRemovedTabs);
    }

    /**
     * Serializes restore and save, so a background write cannot interleave with the read.
     */
    private final Object mCustomTabsSaveLock = new Object();
    /**
     * Falls back to an empty CustomTabs when the setting is empty, parsing throws, or
     * AvailableUtil rejects the result. The merge then produces the pure default order.
     */
    @NonNull
    private CustomTabs restoreCustomTabs() {
        synchronized (mCustomTabsSaveLock) {
            CustomTabs customTabs;
            try {
                String json = StorageManager.getInstance().getSetting(KEY_CUSTOM_TABS);
                if (TextUtils.isEmpty(json)) return createDefaultCustomTabs();
                Type type = new TypeToken<CustomTabs>() {}.getType();
                customTabs = new Gson().fromJson(json, type);
                if (AvailableUtil.isAvailable(customTabs))
                    return customTabs;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            customTabs = createDefaultCustomTabs();
            return customTabs;
        }
    }

    /**
     * apply copies both lists, so later changes to the caller's lists do not affect stored state.
     * A null list means no saved entries for that group.
     */
    public void notifyCustomTabsUpdate(List<TrustedMajorTabItem> usedTabs,
                                       List<TrustedMajorTabItem> removedTabs) {
        CustomTabs customTabs = new CustomTabs();
        customTabs.usedTabs = usedTabs;
        customTabs.removedTabs = removedTabs;
        notifyCustomTabsUpdate(customTabs);
    }

    /**
     * Order matters: apply first so the merge sees the new choice, then save in the background.
     */
    private void notifyCustomTabsUpdate(CustomTabs customTabs) {
        mCustomTabs.apply(customTabs);
        mergeMajorTabs();
        saveCustomTabsAsync();
    }

    private void saveCustomTabsAsync() {
        Threads.postBackground(new Runnable() {
            @Override
            public void run() {
                // The copy is taken under the CustomTabs lock, so a concurrent apply cannot change
                // the lists while Gson serializes them.
                CustomTabs customTabs = mCustomTabs.copy();
                saveCustomTabs(customTabs);
            }
        });
    }

    private void saveCustomTabs(CustomTabs customTabs) {
        synchronized (mCustomTabsSaveLock) {
            try {
                Type type = new TypeToken<CustomTabs>() {}.getType();
                String json = new Gson().toJson(customTabs, type);
                StorageManager.getInstance().setSetting(KEY_CUSTOM_TABS, json);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    private CustomTabs createDefaultCustomTabs() {
        return new CustomTabs();
    }

    @Keep
    private static class CustomTabs implements Available {
        public List<TrustedMajorTabItem> usedTabs;
        public List<TrustedMajorTabItem> removedTabs;
        public long lastModify;

        /**
         * Clears the fields and then copies from the argument; a null argument leaves both lists
         * null with a fresh timestamp. Applying the record to itself is refused, because clearing
         * first would wipe the source before it is copied.
         */
        public synchronized void apply(CustomTabs customTabs) {
            if (this == customTabs) {
                new IllegalAccessError(
                        "same as local custom tabs, need use copy instance."
                ).printStackTrace();
                Log.e(TAG, "fail to apply target CustomTabs");
                return;
            }

            usedTabs = null;
            removedTabs = null;
            lastModify = System.currentTimeMillis();

            if (null == customTabs) return;

            if (null != customTabs.usedTabs) {
                usedTabs = new ArrayList<>(customTabs.usedTabs);
            }

            if (null != customTabs.removedTabs) {
                removedTabs = new ArrayList<>(customTabs.removedTabs);
            }
        }

        @Override
        public boolean isAvailable() {
            return true;
        }

        public synchronized CustomTabs copy() {
            CustomTabs customTabs = new CustomTabs();
            customTabs.lastModify = lastModify;
            if (null != usedTabs) {
                customTabs.usedTabs = new ArrayList<>(usedTabs);
            }
            if (null != removedTabs) {
                customTabs.removedTabs = new ArrayList<>(removedTabs);
            }
            return customTabs;
        }
    }

    /**
     * Built anew on each merge, so it reflects the top categories available at that moment.
     */
    public static class DefaultMajorTabsInfo {

        public static final int TAB_HOME_RECOMMEND = -1;
        public static final int TAB_MINE_FOLLOW = -2;
        @Deprecated public static final int TAB_ARTICLE = -3;
        @Deprecated public static final int TAB_GUESS_ULIKE = -4;
        public static final int TAB_STUDY = -5;

        /**
         * Non-editable tabs that are always shown first; the merge skips them when reading saved
         * state.
         */
        private final List<TrustedMajorTabItem> mDefaultMajorTabsLock = new ArrayList<>();
        private final List<TrustedMajorTabItem> mDefaultMajorTabs;

        /**
         * Index by id over both lists. A later put with the same id replaces the earlier item.
         */
        private final SparseArrayCompat<TrustedMajorTabItem> mAllMajorTabsMap;

        public DefaultMajorTabsInfo() {
            mDefaultMajorTabsLock.add(createMajorTabItem(TAB_HOME_RECOMMEND,
                    "首页推荐", 0, false));
            mDefaultMajorTabsLock.add(createMajorTabItem(TAB_MINE_FOLLOW,
                    "关注", 0, false));

            mDefaultMajorTabs = new ArrayList<>();
            mDefaultMajorTabs.add(createMajorTabItem(TAB_STUDY, "学习", 0, true));

            //set trusted major tabs
            final List<TrustedTopCategory> topCategories = TopCategoryManager.getInstance().getData();
            // Each top category becomes an editable tab, keeping its category id and parent.
            for (TrustedTopCategory topCategory : topCategories) {
                mDefaultMajorTabs.add(createMajorTabItem(topCategory.id, topCategory.name, topCategory.parent, true));
            }
            // set tabs map
            mAllMajorTabsMap = new SparseArrayCompat<>(mDefaultMajorTabsLock.size() + mDefaultMajorTabs.size());
            for (TrustedMajorTabItem item : mDefaultMajorTabsLock) {
                mAllMajorTabsMap.put(item.id, item);
            }
            for (TrustedMajorTabItem item : mDefaultMajorTabs) {
                mAllMajorTabsMap.put(item.id, item);
            }
        }

        private TrustedMajorTabItem createMajorTabItem(int id, String name, int parentId,
                                                       boolean editable) {
            TrustedMajorTabItem majorTabItem = new TrustedMajorTabItem();
            majorTabItem.id = id;
            majorTabItem.name = name;
            majorTabItem.parent = parentId;
            majorTabItem.editable = editable;
            return majorTabItem;
        }
    }
}
