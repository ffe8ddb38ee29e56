/*
 * Forwards navigation and splash calls to a service looked up by name on every call, catching any
 * Throwable so that failures never reach the caller.
 */
package com.milera.community.manager;

import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.milera.community.service.INavService;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;

import timber.log.Timber;

public class NavManager {

    private static final Singleton<NavManager> sInstance = new Singleton<NavManager>() {
        @Override
        protected NavManager create() {
            return new NavManager();
        }
    };

    public static NavManager getInstance() {
        return sInstance.get();
    }

    private NavManager() {
        Timber.v("init");
    }

    public boolean needShowNav() {
        try {
            return getService().needShowNav();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A failed call reads as false, the same as the service answering that no navigation is
        // needed.
        return false;
    }

    @Nullable
    public int[] getSplashRes() {
        try {
            return getService().getSplashRes();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Null means the service call failed; callers must check before using the array.
        return null;
    }

    public void notifyNavShownSuccess() {
        try {
            getService().notifyNavShownSuccess();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private INavService getService() throws RemoteException {
        return INavService.Stub.asInterface(ServiceManager.getInstance().fetchService("zcool_community_nav"));
    }
}
