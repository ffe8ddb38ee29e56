package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedProfessionCategory;
import java.util.List;

/**
 * Binder interface of the IProfessionCategoryService calls, as the aidl tool generates it for callers in the same
 * process: the Stub registers itself under its descriptor and asInterface hands back the local
 * object.
 */
public interface IProfessionCategoryService extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements IProfessionCategoryService {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.IProfessionCategoryService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object behind the binder, or null when the binder is null or of another
         * interface.
         */
        public static IProfessionCategoryService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IProfessionCategoryService) {
                return (IProfessionCategoryService) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    List<TrustedProfessionCategory> getData() throws android.os.RemoteException;

    TrustedProfessionCategory query(int professionId) throws android.os.RemoteException;

    String queryName(int professionId, String defaultName) throws android.os.RemoteException;

    int queryIndex(int professionId, int defaultIndex) throws android.os.RemoteException;

    void syncWithServer() throws android.os.RemoteException;
}
