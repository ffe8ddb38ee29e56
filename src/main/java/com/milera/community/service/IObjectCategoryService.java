package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import java.util.List;

/**
 * Binder interface of the IObjectCategoryService calls, as the aidl tool generates it for callers in the same
 * process: the Stub registers itself under its descriptor and asInterface hands back the local
 * object.
 */
public interface IObjectCategoryService extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements IObjectCategoryService {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.IObjectCategoryService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object behind the binder, or null when the binder is null or of another
         * interface.
         */
        public static IObjectCategoryService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IObjectCategoryService) {
                return (IObjectCategoryService) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    List<TrustedObjectCategory> getData() throws android.os.RemoteException;

    TrustedObjectCategory query(int id) throws android.os.RemoteException;

    String queryName(int id, String defValue) throws android.os.RemoteException;

    void syncWithServer() throws android.os.RemoteException;
}
