package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedCityCategory;
import java.util.List;

/**
 * Binder interface of the ICityCategoryService calls, as the aidl tool generates it for callers in the same
 * process: the Stub registers itself under its descriptor and asInterface hands back the local
 * object.
 */
public interface ICityCategoryService extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements ICityCategoryService {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.ICityCategoryService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object behind the binder, or null when the binder is null or of another
         * interface.
         */
        public static ICityCategoryService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICityCategoryService) {
                return (ICityCategoryService) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    List<TrustedCityCategory> getData() throws android.os.RemoteException;

    TrustedCityCategory query(int id) throws android.os.RemoteException;

    String queryName(int id, String defaultName) throws android.os.RemoteException;

    void syncWithServer() throws android.os.RemoteException;
}
