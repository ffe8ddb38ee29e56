/*
 * Binder stub that passes each call and its arguments straight to the process-wide
 * MajorTabServiceProvider and returns its result. It holds no state, so every instance reads and
 * changes the same tab selection, timestamps and custom tab lists.
 */
package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedMajorTabItem;

import java.util.List;

public class MajorTabService extends IMajorTabService.Stub {

    MajorTabService(){
    }

    @Override
    public int getUnsafeSuggestSelectMajorTabItemId() {
        return MajorTabServiceProvider.getInstance().getUnsafeSuggestSelectMajorTabItemId();
    }

    @Override
    public long getUnsafeSuggestSelectMajorTabItemIdLastModify() {
        return MajorTabServiceProvider.getInstance().getUnsafeSuggestSelectMajorTabItemIdLastModify();
    }

    @Override
    public void setUnsafeSuggestSelectMajorTabItemId(int uid) {
        MajorTabServiceProvider.getInstance().setUnsafeSuggestSelectMajorTabItemId(uid);
    }

    /**
     * AIDL interfaces cannot overload methods, so this separately named method maps onto the
     * provider's two-argument overload. The flag is passed through as the provider's
     * updateLastModify argument.
     */
    @Override
    public void setUnsafeSuggestSelectMajorTabItemIdWithUpdate(int uid, boolean updateLastModify) {
        MajorTabServiceProvider.getInstance().setUnsafeSuggestSelectMajorTabItemId(uid, updateLastModify);
    }

    @Override
    public void forceSyncMajorTabs() {
        MajorTabServiceProvider.getInstance().forceSyncMajorTabs();
    }

    @Override
    public long getLastModify() {
        return MajorTabServiceProvider.getInstance().getLastModify();
    }

    @Override
    public List<TrustedMajorTabItem> getUsedTabs() {
        return MajorTabServiceProvider.getInstance().getUsedTabs();
    }

    @Override
    public List<TrustedMajorTabItem> getRemovedTabs() {
        return MajorTabServiceProvider.getInstance().getRemovedTabs();
    }

    @Override
    public void notifyCustomTabsUpdate(List<TrustedMajorTabItem> usedTabs, List<TrustedMajorTabItem> removedTabs) {
        MajorTabServiceProvider.getInstance().notifyCustomTabsUpdate(usedTabs, removedTabs);
    }
}
