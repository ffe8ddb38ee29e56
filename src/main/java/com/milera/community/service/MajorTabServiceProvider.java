/*
 * Keeps the ordered list of tabs a user has in use and the list they have taken out. It does this
 * by merging their saved choices with a freshly built set of fixed and default tabs. The
 * constructor restores the saved choices from storage as JSON and merges once.
 * notifyCustomTabsUpdate replaces the choices, merges again and writes them in the background,
 * while forceSyncMajorTabs re-merges against the current defaults without changing the choices.
 * Merging, updating the choices and the list getters share the instance monitor, and a separate
 * lock orders storage reads and writes.
 */
package com.milera.community.service;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.community.data.api.entity.trusted.TrustedMajorTabItem;
import com.milera.community.data.api.entity.trusted.TrustedTopCategory;
import com.milera.community.manager.TopCategoryManager;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.StorageManager;
import com.milera.inkstone.thread.Threads;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MajorTabServiceProvider {

    private static final String KEY_CUSTOM_TABS = "zcool_major_custom_tabs";

    private static final Singleton<MajorTabServiceProvider> sInstance = new Singleton<MajorTabServiceProvider>() {
        @Override
        protected MajorTabServiceProvider create() {
            return new MajorTabServiceProvider();
        }
    };

    static MajorTabServiceProvider getInstance() {
        return sInstance.get();
    }

    /**
     * Merged result of the last mergeMajorTabs call; it is replaced wholesale under the instance
     * monitor and only handed out as copies.
     */
    @NonNull
    private final List<TrustedMajorTabItem> mUsedTabs = new ArrayList<>();
    @NonNull
    private final List<TrustedMajorTabItem> mRemovedTabs = new ArrayList<>();
    /**
     * Suggested tab id, -1 until a caller sets it.
     */
    private int mUnsafeSuggestSelectMajorTabItemId = -1;

    /**
     * Millis timestamp of the last suggestion change; stays 0 until the setter runs with
     * needUpdateLastModify true.
     */
    private long mUnsafeSuggestSelectMajorTabItemIdLastModify;

    /**
     * Guards restoreCustomTabs and saveCustomTabs so a storage read and a background write, or two
     * writes, never overlap.
     */
    private final Object mCustomTabsSaveLock = new Object();
    /**
     * The user's saved choices and the source each merge starts from; never reassigned, only
     * changed in place by apply under the instance monitor.
     */
    @NonNull
    private final CustomTabs mCustomTabs;

    /**
     * Restoring must come before merging, because mergeMajorTabs reads mCustomTabs.
     */
    private MajorTabServiceProvider() {
        Timber.v("init");
        mCustomTabs = restoreCustomTabs();
        mergeMajorTabs();
    }

    public int getUnsafeSuggestSelectMajorTabItemId() {
        return mUnsafeSuggestSelectMajorTabItemId;
    }

    public long getUnsafeSuggestSelectMajorTabItemIdLastModify() {
        return mUnsafeSuggestSelectMajorTabItemIdLastModify;
    }

    public void setUnsafeSuggestSelectMajorTabItemId(int unsafeSuggestSelectMajorTabItemId) {
        setUnsafeSuggestSelectMajorTabItemId(unsafeSuggestSelectMajorTabItemId,
                true);
    }

    /**
     * Passing false changes the id but keeps the earlier timestamp, so anyone comparing
     * getUnsafeSuggestSelectMajorTabItemIdLastModify sees no new change.
     */
    public void setUnsafeSuggestSelectMajorTabItemId(int unsafeSuggestSelectMajorTabItemId,
            boolean needUpdateLastModify) {
        mUnsafeSuggestSelectMajorTabItemId = unsafeSuggestSelectMajorTabItemId;
        if (needUpdateLastModify) {
            mUnsafeSuggestSelectMajorTabItemIdLastModify = System.currentTimeMillis();
        }
    }

    @NonNull
    private DefaultMajorTabsInfo newDefaultMajorTabsInfo() {
        return new DefaultMajorTabsInfo();
    }

    /**
     * Rebuilds the default tabs, so top categories now returned by TopCategoryManager show up,
     * while the saved choices stay as they are.
     */
    public void forceSyncMajorTabs() {
        mergeMajorTabs();
    }

    /**
     * Works on local lists and only swaps them into mUsedTabs and mRemovedTabs at the end, so the
     * getters, which take the same monitor, never see a half-merged state.
     */
    private void mergeMajorTabs() {
        synchronized (this) {
            DefaultMajorTabsInfo defaultMajorTabsInfo = newDefaultMajorTabsInfo();

            final List<TrustedMajorTabItem> usedTabs = new ArrayList<>();
            final List<TrustedMajorTabItem> removedTabs = new ArrayList<>();

            // 寻找已经存在的自定义选中的tab
            if (mCustomTabs.usedTabs != null) {
                // Each saved entry is looked up by id in the fresh defaults and replaced by the
                // fresh instance, so a renamed tab gets its new name and ids no longer offered are
                // dropped. Locked tabs are not editable, so if a caller hands back the full list
                // from getUsedTabs they are dropped here and put back at the front later.
                for (TrustedMajorTabItem item : mCustomTabs.usedTabs) {
                    TrustedMajorTabItem newItem = defaultMajorTabsInfo.mAllMajorTabsMap.get(item.id);
                    if (newItem == null) {
                        Timber.v("mergeMajorTabs, missed old used item %s", stringOfMajorTabItem(item));
                    } else if (!newItem.editable) {
                        Timber.v("mergeMajorTabs, missed old used item, it is not editable now %s, %s",
                                stringOfMajorTabItem(item),
                                stringOfMajorTabItem(newItem));
                    } else {
                        usedTabs.add(newItem);
                        continue;
                    }
                }
            }

            // 寻找之前选过又取消的tab,被取消的tab相当于屏蔽
            if (mCustomTabs.removedTabs != null) {
                // Same lookup as for used tabs; a tab kept here stops the loop below from adding
                // it again as a new tab.
                for (TrustedMajorTabItem item : mCustomTabs.removedTabs) {
                    TrustedMajorTabItem newItem = defaultMajorTabsInfo.mAllMajorTabsMap.get(item.id);
                    if (newItem == null) {
                        Timber.v("mergeMajorTabs, missed old removed item %s", stringOfMajorTabItem(item));
                    } else if (!newItem.editable) {
                        Timber.v("mergeMajorTabs, missed old removed item, it is not editable now %s, %s",
                                stringOfMajorTabItem(item),
                                stringOfMajorTabItem(newItem));
                    } else {
                        removedTabs.add(newItem);
                        continue;
                    }
                }
            }

            // 遍历新增的tab
            int index = -1;
            // Defaults not yet placed go in at their default position, or are appended once the
            // list is shorter than that. Example: defaults [study, A, B], saved used [B], saved
            // removed [A]. Study is inserted at index 0, giving [study, B]; A and B are skipped;
            // then the two locked tabs go in front, giving [follow, recommend, study, B]. With
            // nothing saved, the result is the locked tabs followed by all defaults in order.
            for (TrustedMajorTabItem item : defaultMajorTabsInfo.mDefaultMajorTabs) {
                index++;
                // contains matches because both lists hold the very instances taken from the same
                // DefaultMajorTabsInfo.
                if (usedTabs.contains(item) || removedTabs.contains(item)) {
                    continue;
                }
                if (usedTabs.size() <= index) {
                    usedTabs.add(item);
                } else {
                    usedTabs.add(index, item);
                }
            }

            // 把锁定定的tab合并到最前面
            usedTabs.addAll(0, defaultMajorTabsInfo.mDefaultMajorTabsLock);

            // 避免允许tab数低于1个
            if (usedTabs.isEmpty() && !removedTabs.isEmpty()) {
                // Keeps at least one tab in use by moving the first removed tab back.
                TrustedMajorTabItem itemNeedUse = removedTabs.remove(0);
                usedTabs.add(itemNeedUse);
            }

            // 适配完成
            mUsedTabs.clear();
            // The fields are filled only after the local lists are complete.
            mUsedTabs.addAll(usedTabs);
            mRemovedTabs.clear();
            mRemovedTabs.addAll(removedTabs);

            // The anonymous objects turn the lists into text only when their toString is called
            // while the message is formatted.
            Timber.v("merge result, usedTabs:%s, removedTabs:%s", new Object() {
                @Override
                public String toString() {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (TrustedMajorTabItem item : mUsedTabs) {
                        stringBuilder.append(stringOfMajorTabItem(item));
                        stringBuilder.append("\n");
                    }
                    return stringBuilder.toString();
                }
            }, new Object() {
                @Override
                public String toString() {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (TrustedMajorTabItem item : mRemovedTabs) {
                        stringBuilder.append(stringOfMajorTabItem(item));
                        stringBuilder.append("\n");
                    }
                    return stringBuilder.toString();
                }
            });
        }
    }

    /**
     * Null-tolerant formatter, used only for log lines.
     */
    private String stringOfMajorTabItem(TrustedMajorTabItem item) {
        if (item == null) {
            return ":null";
        }
        return item.toLocalString();
    }

    /**
     * Millis of the last applied update, or the value restored from storage; 0 for fresh choices.
     */
    public long getLastModify() {
        return mCustomTabs.lastModify;
    }

    /**
     * Returns a copy that callers may change freely; the locked tabs come first.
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
     * An empty stored value, a parse failure and a null parse result all fall back to empty
     * choices with null lists, which the merge treats as nothing saved.
     */
    @NonNull
    private CustomTabs restoreCustomTabs() {
        synchronized (mCustomTabsSaveLock) {
            try {
                String value = StorageManager.getInstance().get("inkstone_setting", KEY_CUSTOM_TABS);
                if (TextUtils.isEmpty(value)) {
                    return createDefaultCustomTabs();
                }

                Type type = new TypeToken<CustomTabs>() {
                }.getType();
                CustomTabs customTabs = new Gson().fromJson(value, type);
                if (customTabs != null) {
                    return customTabs;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return createDefaultCustomTabs();
        }
    }

    /**
     * apply copies the given lists, so later changes the caller makes to them do not reach the
     * saved choices.
     */
    public void notifyCustomTabsUpdate(List<TrustedMajorTabItem> usedTabs, List<TrustedMajorTabItem> removedTabs) {
        CustomTabs customTabs = new CustomTabs();
        customTabs.usedTabs = usedTabs;
        customTabs.removedTabs = removedTabs;
        notifyCustomTabsUpdate(customTabs);
    }

    /**
     * The choice update and the re-merge happen in one monitor hold, so readers see either the old
     * result or the new one, never a mix. The save is queued only after the monitor is released.
     */
    private void notifyCustomTabsUpdate(CustomTabs customTabs) {
        synchronized (this) {
            mCustomTabs.apply(customTabs);
            mergeMajorTabs();
        }
        saveCustomTabsAsync();
    }

    private void saveCustomTabsAsync() {
        Threads.postBackground(new Runnable() {
            @Override
            public void run() {
                CustomTabs customTabs;
                // Takes a snapshot under the instance monitor so the JSON written off-thread
                // cannot race with a later apply changing the lists.
                synchronized (MajorTabServiceProvider.this) {
                    customTabs = mCustomTabs.copy();
                }
                saveCustomTabs(customTabs);
            }
        });
    }

    /**
     * Errors in serialising or storing are printed and swallowed, so the in-memory choices stay in
     * effect even if persisting fails.
     */
    private void saveCustomTabs(CustomTabs customTabs) {
        synchronized (mCustomTabsSaveLock) {
            try {
                Type type = new TypeToken<CustomTabs>() {
                }.getType();
                String json = new Gson().toJson(customTabs,
                        type);
                StorageManager.getInstance().set("inkstone_setting", KEY_CUSTOM_TABS, json);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @NonNull
    private CustomTabs createDefaultCustomTabs() {
        return new CustomTabs();
    }

    /**
     * Gson-serialised form of the user's choices; either list may be null, meaning nothing saved.
     */
    @Keep
    private static class CustomTabs {
        public List<TrustedMajorTabItem> usedTabs;
        public List<TrustedMajorTabItem> removedTabs;
        public long lastModify;

        public void apply(CustomTabs customTabs) {
            // Applying to itself would null the lists below before copying from them and lose the
            // data, so that case is rejected.
            if (this == customTabs) {
                new IllegalAccessError("same as local custom tabs, need use copy instance.").printStackTrace();
                Timber.e("fail to apply target CustomTabs");
                return;
            }

            usedTabs = null;
            removedTabs = null;
            // Every apply stamps the current time, even when the given object is null and both
            // lists end up cleared.
            lastModify = System.currentTimeMillis();
            if (customTabs != null) {
                if (customTabs.usedTabs != null) {
                    usedTabs = new ArrayList<>(customTabs.usedTabs);
                }
                if (customTabs.removedTabs != null) {
                    removedTabs = new ArrayList<>(customTabs.removedTabs);
                }
            }
        }

        /**
         * Copies the lists but not the items inside them, which stay shared.
         */
        public CustomTabs copy() {
            CustomTabs customTabs = new CustomTabs();
            customTabs.lastModify = lastModify;
            if (usedTabs != null) {
                customTabs.usedTabs = new ArrayList<>(usedTabs);
            }
            if (removedTabs != null) {
                customTabs.removedTabs = new ArrayList<>(removedTabs);
            }
            return customTabs;
        }
    }

    /**
     * Built fresh for each merge: two locked tabs, then the study tab and one tab per current top
     * category, all indexed by id.
     */
    public static class DefaultMajorTabsInfo {

        public static final int TAB_HOME_RECOMMEND = -1;
        // 关注
        public static final int TAB_MINE_FOLLOW = -2;
        // 文章
        @Deprecated
        public static final int TAB_ARTICLE = -3;
        // 猜你喜欢
        @Deprecated
        public static final int TAB_GUESS_ULIKE = -4;

        // 不可动的tab
        private final List<TrustedMajorTabItem> mDefaultMajorTabsLock = new ArrayList<>();
        // 默认的tab, 不包括(首页)
        private final List<TrustedMajorTabItem> mDefaultMajorTabs;
        // 所有的tab
        private final SparseArrayCompat<TrustedMajorTabItem> mAllMajorTabsMap;

        public static final int TAB_STUDY = -5;

        public DefaultMajorTabsInfo() {
            // Locked tabs are not editable, and this order, follow then recommend, is their order
            // at the front of every merged list.
            mDefaultMajorTabsLock.add(createMajorTabItem(TAB_MINE_FOLLOW, "关注", 0, false));
            mDefaultMajorTabsLock.add(createMajorTabItem(TAB_HOME_RECOMMEND, "首页推荐", 0, false));

            mDefaultMajorTabs = new ArrayList<>();
            // 学习专区
            mDefaultMajorTabs.add(createMajorTabItem(TAB_STUDY, "学习", 0, true));
            // 一级对象
            List<TrustedTopCategory> topCategories = TopCategoryManager.getInstance().getData();
            for (TrustedTopCategory topCategory : topCategories) {
                mDefaultMajorTabs.add(createMajorTabItem(topCategory.id, topCategory.name, topCategory.parent, true));
            }

            // 合并全部的tab
            mAllMajorTabsMap = new SparseArrayCompat<>(mDefaultMajorTabsLock.size() + mDefaultMajorTabs.size());
            for (TrustedMajorTabItem item : mDefaultMajorTabsLock) {
                mAllMajorTabsMap.put(item.id, item);
            }
            // Defaults are put after the locked tabs, so when ids clash the default entry is the
            // one that lookups return.
            for (TrustedMajorTabItem item : mDefaultMajorTabs) {
                mAllMajorTabsMap.put(item.id, item);
            }
        }

        /**
         * needEdit becomes editable, which decides whether a merge keeps saved entries for this
         * tab.
         */
        private TrustedMajorTabItem createMajorTabItem(int id, String name, int parent, boolean needEdit) {
            TrustedMajorTabItem tabItem = new TrustedMajorTabItem();
            tabItem.id = id;
            tabItem.name = name;
            tabItem.parent = parent;
            tabItem.editable = needEdit;
            return tabItem;
        }
    }
}
