/*
 * Forwards recommend-type lookups to a bound service that it fetches by name from ServiceManager,
 * getting the binder again on every call. Each public method catches any Throwable, prints it and
 * falls back: getData to an empty list, query to null, and queryName to the caller's default.
 */
package com.milera.community.manager;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.data.api.entity.trusted.TrustedRecommendType;
import com.milera.community.service.IRecommendTypeService;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class RecommendTypeManager {

    private static final Singleton<RecommendTypeManager> sInstance = new Singleton<RecommendTypeManager>() {
        @Override
        protected RecommendTypeManager create() {
            return new RecommendTypeManager();
        }
    };

    public static RecommendTypeManager getInstance() {
        return sInstance.get();
    }

    private RecommendTypeManager() {
        Timber.v("init");
    }

    @NonNull
    public List<TrustedRecommendType> getData() {
        List<TrustedRecommendType> data = null;
        try {
            data = getService().getData();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A null reply and a failed call both become a new empty list. Callers can iterate without
        // a null check, but they cannot tell an outage from a genuinely empty list.
        return data == null ? new ArrayList<TrustedRecommendType>() : data;
    }

    /**
     * Returns null both when the service finds no match for the type and id pair and when the call
     * throws.
     */
    @Nullable
    public TrustedRecommendType query(int type, int id) {
        try {
            return getService().query(type, id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public String queryName(int type, int id, String defValue) {
        try {
            // The service's reply is passed back unchanged, so it can still be null. defValue is
            // used directly only when the call throws.
            return getService().queryName(type, id, defValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defValue;
    }

    private IRecommendTypeService getService() throws RemoteException {
        // Wraps whatever binder ServiceManager returns. A failure while fetching it lands in the
        // calling method's catch block.
        return IRecommendTypeService.Stub.asInterface(ServiceManager.getInstance().fetchService("zcool_community_recommend_type"));
    }

}
