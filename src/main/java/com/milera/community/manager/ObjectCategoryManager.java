/*
 * Reads object categories from its own named service, fetching the interface on every call and
 * catching any Throwable. Callers get a list that may be empty, a category or null, or a name.
 * syncWithServer triggers a remote refresh and reports nothing back.
 */
package com.milera.community.manager;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.service.IObjectCategoryService;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ObjectCategoryManager {

    private static final Singleton<ObjectCategoryManager> sInstance = new Singleton<ObjectCategoryManager>() {
        @Override
        protected ObjectCategoryManager create() {
            return new ObjectCategoryManager();
        }
    };

    public static ObjectCategoryManager getInstance() {
        return sInstance.get();
    }

    private ObjectCategoryManager() {
        Timber.v("init");
    }

    @NonNull
    public List<TrustedObjectCategory> getData() {
        List<TrustedObjectCategory> data = null;
        try {
            data = getService().getData();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Both a thrown call and a null reply end here, giving callers a fresh empty list instead
        // of null.
        if (data == null) {
            data = new ArrayList<>();
        }

        return data;
    }

    @Nullable
    public TrustedObjectCategory query(int queryId) {
        try {
            return getService().query(queryId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Null is returned on failure, and the service's own reply may be null too, so callers
        // cannot tell these cases apart.
        return null;
    }

    @Nullable
    public String queryName(int queryId, String defaultValue) {
        try {
            return getService().queryName(queryId, defaultValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // defaultValue is used only when the call throws; it is also handed to the service for its
        // own fallback.
        return defaultValue;
    }

    public void syncWithServer() {
        try {
            getService().syncWithServer();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private IObjectCategoryService getService() throws RemoteException {
        return IObjectCategoryService.Stub.asInterface(ServiceManager.getInstance().fetchService("zcool_community_object_category"));
    }
}
