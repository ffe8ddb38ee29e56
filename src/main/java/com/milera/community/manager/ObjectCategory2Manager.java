/*
 * Reads object categories from a service looked up by name on each call and turns every failure
 * into a fallback: an empty list, null, or the caller's default name. Nothing is cached here;
 * syncWithServer only asks the service to refresh, and any error is printed.
 */
package com.milera.community.manager;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.service.IObjectCategory2Service;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ObjectCategory2Manager {

    private static final Singleton<ObjectCategory2Manager> sInstance = new Singleton<ObjectCategory2Manager>() {
        @Override
        protected ObjectCategory2Manager create() {
            return new ObjectCategory2Manager();
        }
    };

    public static ObjectCategory2Manager getInstance() {
        return sInstance.get();
    }

    private ObjectCategory2Manager() {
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

        // A thrown call and a null reply both become a new empty list, so callers can iterate
        // without a null check.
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
        return null;
    }

    @Nullable
    public String queryName(int queryId, String defaultValue) {
        try {
            return getService().queryName(queryId, defaultValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The default is returned only when the remote call throws; otherwise the service's reply,
        // which may itself be null, is passed through.
        return defaultValue;
    }

    public void syncWithServer() {
        try {
            getService().syncWithServer();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private IObjectCategory2Service getService() throws RemoteException {
        return IObjectCategory2Service.Stub.asInterface(ServiceManager.getInstance().fetchService("zcool_community_object_category2"));
    }
}
