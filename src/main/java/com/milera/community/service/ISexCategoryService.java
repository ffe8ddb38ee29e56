package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedSexCategory;
import java.util.List;

/**
 * Binder interface of the ISexCategoryService calls, as the aidl tool generates it for callers in the same
 * process: the Stub registers itself under its descriptor and asInterface hands back the local
 * object.
 */
public interface ISexCategoryService extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements ISexCategoryService {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.ISexCategoryService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object behind the binder, or null when the binder is null or of another
         * interface.
         */
        public static ISexCategoryService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISexCategoryService) {
                return (ISexCategoryService) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    List<TrustedSexCategory> getData() throws android.os.RemoteException;

    TrustedSexCategory query(int id) throws android.os.RemoteException;

    String queryName(int id, String defName) throws android.os.RemoteException;

    int queryIndex(int id, int defIndex) throws android.os.RemoteException;
}
