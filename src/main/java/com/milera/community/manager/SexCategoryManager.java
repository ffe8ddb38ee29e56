/*
 * Forwards category lookups to a bound service, fetched by name from ServiceManager on each call.
 * Each method catches any Throwable, prints it and falls back: an empty list for getData, null for
 * query, and the caller's default for queryName and queryIndex. Entries are looked up by a single
 * id.
 */
package com.milera.community.manager;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.data.api.entity.trusted.TrustedSexCategory;
import com.milera.community.service.ISexCategoryService;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SexCategoryManager {

    private static final Singleton<SexCategoryManager> sInstance = new Singleton<SexCategoryManager>() {
        @Override
        protected SexCategoryManager create() {
            return new SexCategoryManager();
        }
    };

    public static SexCategoryManager getInstance() {
        return sInstance.get();
    }

    private SexCategoryManager() {
        Timber.v("init");
    }

    @NonNull
    public List<TrustedSexCategory> getData() {
        List<TrustedSexCategory> data = null;
        try {
            data = getService().getData();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A null reply and a failure both become a new empty list, so callers never get null but
        // cannot tell an outage from an empty list.
        return data == null ? new ArrayList<TrustedSexCategory>() : data;
    }

    /**
     * Returns null both when no category has this id and when the call fails.
     */
    @Nullable
    public TrustedSexCategory query(int id) {
        try {
            return getService().query(id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public String queryName(int id, String defValue) {
        try {
            return getService().queryName(id, defValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * Returns the service's answer for the id, or defValue when the call fails. A caller passing
     * -1 therefore gets -1 back on failure, which it can check before indexing into getData.
     */
    public int queryIndex(int id, int defValue) {
        try {
            return getService().queryIndex(id, defValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defValue;
    }

    private ISexCategoryService getService() throws RemoteException {
        // Wraps the binder returned by ServiceManager. A failure while fetching it reaches the
        // calling method's catch block.
        return ISexCategoryService.Stub.asInterface(ServiceManager.getInstance().fetchService("zcool_community_sex_category"));
    }

}
