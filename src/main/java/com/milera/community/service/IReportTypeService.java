package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedReportType;
import java.util.List;

/**
 * Binder interface of the IReportTypeService calls, as the aidl tool generates it for callers in the same
 * process: the Stub registers itself under its descriptor and asInterface hands back the local
 * object.
 */
public interface IReportTypeService extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements IReportTypeService {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.IReportTypeService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object behind the binder, or null when the binder is null or of another
         * interface.
         */
        public static IReportTypeService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IReportTypeService) {
                return (IReportTypeService) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    List<TrustedReportType> getData() throws android.os.RemoteException;

    TrustedReportType query(int type) throws android.os.RemoteException;

    String queryName(int type, String defaultName) throws android.os.RemoteException;

    void syncWithServer() throws android.os.RemoteException;
}
