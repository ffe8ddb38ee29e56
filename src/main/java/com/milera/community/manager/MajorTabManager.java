/*
 * Gives callers one shared entry point to a tab service that is looked up by name, forwarding each
 * call through its AIDL interface. Every public method fetches the service anew, makes one remote
 * call and catches any Throwable. On failure, reads fall back to -1 for ids and timestamps or to
 * null for tab lists, and writes are dropped once the stack trace is printed.
 */
package com.milera.community.manager;

import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.milera.community.data.api.entity.trusted.TrustedMajorTabItem;
import com.milera.community.service.IMajorTabService;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;

import java.util.List;

import timber.log.Timber;

public class MajorTabManager {

    private static final Singleton<MajorTabManager> sInstance = new Singleton<MajorTabManager>() {
        @Override
        protected MajorTabManager create() {
            return new MajorTabManager();
        }
    };

    public static MajorTabManager getInstance() {
        return sInstance.get();
    }

    private MajorTabManager() {
        Timber.v("init");
    }

    /**
     * -1 is the failure value, so callers must not read it as a real id.
     */
    public int getUnsafeSuggestSelectMajorTabItemId() {
        try {
            return getService().getUnsafeSuggestSelectMajorTabItemId();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    public long getUnsafeSuggestSelectMajorTabItemIdLastModify() {
        try {
            return getService().getUnsafeSuggestSelectMajorTabItemIdLastModify();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void setUnsafeSuggestSelectMajorTabItemId(int suggestSelectMajorTabItemId) {
        try {
            getService().setUnsafeSuggestSelectMajorTabItemId(suggestSelectMajorTabItemId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls a different remote method from the one-argument overload and passes forceUpdate
     * through unchanged.
     */
    public void setUnsafeSuggestSelectMajorTabItemId(int suggestSelectMajorTabItemId, boolean forceUpdate) {
        try {
            getService().setUnsafeSuggestSelectMajorTabItemIdWithUpdate(suggestSelectMajorTabItemId, forceUpdate);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void forceSyncMajorTabs() {
        try {
            getService().forceSyncMajorTabs();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public long getLastModify() {
        try {
            return getService().getLastModify();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Nullable
    public List<TrustedMajorTabItem> getUsedTabs() {
        try {
            return getService().getUsedTabs();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Null means the service could not be reached, as opposed to an empty list returned by the
        // service itself.
        return null;
    }

    @Nullable
    public List<TrustedMajorTabItem> getRemovedTabs() {
        try {
            return getService().getRemovedTabs();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public void notifyCustomTabsUpdate(List<TrustedMajorTabItem> usedTabs, List<TrustedMajorTabItem> removedTabs) {
        try {
            getService().notifyCustomTabsUpdate(usedTabs, removedTabs);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The binder is fetched on every call with no caching; if none is found, the call made on the
     * result fails and the caller's catch supplies the fallback.
     */
    private IMajorTabService getService() throws RemoteException {
        return IMajorTabService.Stub.asInterface(ServiceManager.getInstance().fetchService("zcool_community_major_tab"));
    }
}
