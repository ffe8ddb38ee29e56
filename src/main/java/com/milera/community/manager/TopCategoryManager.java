/*
 * Client-side access to a top-category service obtained from ServiceManager. Each public call
 * looks up the binder, calls it, and turns any failure into a fallback value instead of an
 * exception. The instance is a lazily created, process-wide singleton.
 */
package com.milera.community.manager;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.data.api.entity.trusted.TrustedTopCategory;
import com.milera.community.service.ITopCategoryService;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class TopCategoryManager {

    private static final Singleton<TopCategoryManager> sInstance = new Singleton<TopCategoryManager>() {
        @Override
        protected TopCategoryManager create() {
            return new TopCategoryManager();
        }
    };

    public static TopCategoryManager getInstance() {
        return sInstance.get();
    }

    private TopCategoryManager() {
        Timber.v("init");
    }

    @NonNull
    public List<TrustedTopCategory> getData() {
        List<TrustedTopCategory> ret = null;
        try {
            // Any Throwable from the lookup or the call is printed and swallowed. A null result
            // and a failure both end in a new empty list, so callers never see null.
            ret = getService().getData();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (ret == null) {
            ret = new ArrayList<>();
        }
        return ret;
    }

    @Nullable
    public TrustedTopCategory query(int topCategoryId) {
        TrustedTopCategory ret = null;
        try {
            ret = getService().query(topCategoryId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String queryName(int topCategoryId, String defVal) {
        // Starts at defVal, so a failed lookup or call returns the caller's default unchanged.
        String ret = defVal;
        try {
            ret = getService().queryName(topCategoryId, defVal);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void syncWithServer() {
        try {
            getService().syncWithServer();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private ITopCategoryService getService() throws RemoteException {
        // Fetches the binder again on every call rather than caching it, so each method reaches
        // the service's current binder.
        return ITopCategoryService.Stub.asInterface(ServiceManager.getInstance().fetchService("zcool_community_top_category"));
    }

}
