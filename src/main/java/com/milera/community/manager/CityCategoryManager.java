/*
 * Wraps a named city category service so lookups never throw. The list falls back to empty, single
 * queries to null and names to the caller's default, while sync failures are only printed.
 */
package com.milera.community.manager;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.data.api.entity.trusted.TrustedCityCategory;
import com.milera.community.service.ICityCategoryService;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CityCategoryManager {

    private static final Singleton<CityCategoryManager> sInstance = new Singleton<CityCategoryManager>() {
        @Override
        protected CityCategoryManager create() {
            return new CityCategoryManager();
        }
    };

    public static CityCategoryManager getInstance() {
        return sInstance.get();
    }

    private CityCategoryManager() {
        Timber.v("init");
    }

    @NonNull
    public List<TrustedCityCategory> getData() {
        List<TrustedCityCategory> data = null;
        try {
            data = getService().getData();
        } catch (Throwable throwable){
            throwable.printStackTrace();
        }
        // A null result and a failure both become a new empty list, honouring @NonNull.
        if(data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    @Nullable
    public TrustedCityCategory query(int cityId) {
        try {
            return getService().query(cityId);
        } catch (Throwable throwable){
            throwable.printStackTrace();
            return null;
        }
    }

    /**
     * The service's reply is passed through unchanged. defName is returned only when the call
     * throws, so a null defName can also produce null.
     */
    @Nullable
    public String queryName(int cityId, String defName) {
        try {
            return getService().queryName(cityId, defName);
        } catch (Throwable throwable){
            throwable.printStackTrace();
            return defName;
        }
    }

    /**
     * Failures are printed only; the caller gets no signal that the sync did not start.
     */
    public void syncWithServer() {
        try {
            getService().syncWithServer();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Resolved on each call; asInterface gives a local object in the service's own process and a
     * proxy elsewhere.
     */
    private ICityCategoryService getService() throws RemoteException {
        return ICityCategoryService.Stub.asInterface(
                ServiceManager.getInstance().fetchService("zcool_community_city_category"));
    }

}
