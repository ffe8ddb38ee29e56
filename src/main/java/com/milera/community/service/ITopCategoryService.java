package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedTopCategory;
import java.util.List;

/**
 * Binder interface of the ITopCategoryService calls, as the aidl tool generates it for callers in the same
 * process: the Stub registers itself under its descriptor and asInterface hands back the local
 * object.
 */
public interface ITopCategoryService extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements ITopCategoryService {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.ITopCategoryService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object behind the binder, or null when the binder is null or of another
         * interface.
         */
        public static ITopCategoryService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITopCategoryService) {
                return (ITopCategoryService) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    List<TrustedTopCategory> getData() throws android.os.RemoteException;

    TrustedTopCategory query(int key) throws android.os.RemoteException;

    String queryName(int key, String def) throws android.os.RemoteException;

    void syncWithServer() throws android.os.RemoteException;
}
