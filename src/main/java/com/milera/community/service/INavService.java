package com.milera.community.service;


/**
 * Binder interface of the INavService calls, as the aidl tool generates it for callers in the same
 * process: the Stub registers itself under its descriptor and asInterface hands back the local
 * object.
 */
public interface INavService extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements INavService {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.INavService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object behind the binder, or null when the binder is null or of another
         * interface.
         */
        public static INavService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INavService) {
                return (INavService) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    boolean needShowNav() throws android.os.RemoteException;

    int[] getSplashRes() throws android.os.RemoteException;

    void notifyNavShownSuccess() throws android.os.RemoteException;
}
