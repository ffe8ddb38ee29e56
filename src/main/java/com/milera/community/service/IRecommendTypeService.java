package com.milera.community.service;

import android.os.RemoteException;
import com.milera.community.data.api.entity.trusted.TrustedRecommendType;
import java.util.List;

/**
 * Binder interface of the IRecommendTypeService calls, as the aidl tool generates it for callers in the same
 * process: the Stub registers itself under its descriptor and asInterface hands back the local
 * object.
 */
public interface IRecommendTypeService extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements IRecommendTypeService {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.IRecommendTypeService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object behind the binder, or null when the binder is null or of another
         * interface.
         */
        public static IRecommendTypeService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRecommendTypeService) {
                return (IRecommendTypeService) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    List<TrustedRecommendType> getData() throws android.os.RemoteException;

    TrustedRecommendType query(int recommendId, int recommendTypeId) throws android.os.RemoteException;

    String queryName(int recommendId, int recommendTypeId, String defaultName) throws android.os.RemoteException;

    void syncWithServer() throws android.os.RemoteException;
}
