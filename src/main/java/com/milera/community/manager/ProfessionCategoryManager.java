/*
 * Gives access to profession categories held by a service that is looked up by name on every call.
 * Each method catches any Throwable, prints it and falls back: an empty list for getData, null for
 * query, and the caller-supplied default for queryName and queryIndex.
 */
package com.milera.community.manager;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.data.api.entity.trusted.TrustedProfessionCategory;
import com.milera.community.service.IProfessionCategoryService;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ProfessionCategoryManager {

    private static final Singleton<ProfessionCategoryManager> sInstance = new Singleton<ProfessionCategoryManager>() {
        @Override
        protected ProfessionCategoryManager create() {
            return new ProfessionCategoryManager();
        }
    };

    public static ProfessionCategoryManager getInstance() {
        return sInstance.get();
    }

    private ProfessionCategoryManager() {
        Timber.v("init");
    }

    @NonNull
    public List<TrustedProfessionCategory> getData() {
        List<TrustedProfessionCategory> data = null;
        try {
            data = getService().getData();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // A thrown call and a null reply both lead to a new empty list, so getData never returns
        // null.
        if (data == null) {
            data = new ArrayList<>();
        }

        return data;
    }

    @Nullable
    public TrustedProfessionCategory query(int id) {
        try {
            return getService().query(id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public String queryName(int id, String defaultName) {
        try {
            return getService().queryName(id, defaultName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultName;
    }

    /**
     * Example: if the service is unreachable, queryIndex(5, -1) returns -1. When the call
     * succeeds, the service decides the result, and the default is only passed along to it.
     */
    public int queryIndex(int id, int defaultIndex) {
        try {
            return getService().queryIndex(id, defaultIndex);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultIndex;
    }

    /**
     * Starts a refresh on the service side; no result or error reaches the caller.
     */
    public void syncWithServer() {
        try {
            getService().syncWithServer();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private IProfessionCategoryService getService() throws RemoteException {
        return IProfessionCategoryService.Stub.asInterface(ServiceManager.getInstance().fetchService("zcool_community_profession_category"));
    }
}
