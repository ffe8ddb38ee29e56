package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import java.util.List;

/**
 * Binder interface of the ICountryCodeService calls, as the aidl tool generates it for callers in the same
 * process: the Stub registers itself under its descriptor and asInterface hands back the local
 * object.
 */
public interface ICountryCodeService extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements ICountryCodeService {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.ICountryCodeService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object behind the binder, or null when the binder is null or of another
         * interface.
         */
        public static ICountryCodeService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICountryCodeService) {
                return (ICountryCodeService) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    List<TrustedCountryCodeItem> getData() throws android.os.RemoteException;

    TrustedCountryCodeItem query(int id) throws android.os.RemoteException;

    TrustedCountryCodeItem getDefault() throws android.os.RemoteException;

    void syncWithServer() throws android.os.RemoteException;
}
