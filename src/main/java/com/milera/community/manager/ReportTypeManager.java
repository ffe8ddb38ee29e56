/*
 * Forwards report-type lookups and a server sync to a bound service that it fetches by name from
 * ServiceManager on each call. Each method catches any Throwable, prints it and falls back:
 * getData to an empty list, query to null, queryName to the given default, and syncWithServer to
 * doing nothing. Unlike the recommend types, entries are looked up by a single id.
 */
package com.milera.community.manager;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.data.api.entity.trusted.TrustedReportType;
import com.milera.community.service.IReportTypeService;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ReportTypeManager {

    private static final Singleton<ReportTypeManager> sInstance = new Singleton<ReportTypeManager>() {
        @Override
        protected ReportTypeManager create() {
            return new ReportTypeManager();
        }
    };

    public static ReportTypeManager getInstance() {
        return sInstance.get();
    }

    private ReportTypeManager() {
        Timber.v("init");
    }

    @NonNull
    public List<TrustedReportType> getData() {
        List<TrustedReportType> data = null;
        try {
            data = getService().getData();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Null replies and failures both turn into a new empty list, so callers never receive null
        // but cannot tell the two cases apart.
        return data == null ? new ArrayList<TrustedReportType>() : data;
    }

    /**
     * Returns null both when no entry matches the id and when the service call fails.
     */
    @Nullable
    public TrustedReportType query(int id) {
        try {
            return getService().query(id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public String queryName(int id, String defValue) {
        // defValue is used only when the call throws. Otherwise the service's answer is returned
        // as it is.
        try {
            return getService().queryName(id, defValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * Runs on the calling thread and swallows any failure, so the caller learns nothing about
     * whether the sync worked.
     */
    public void syncWithServer() {
        try {
            getService().syncWithServer();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private IReportTypeService getService() throws RemoteException {
        return IReportTypeService.Stub.asInterface(ServiceManager.getInstance().fetchService("zcool_community_report_type"));
    }

}
