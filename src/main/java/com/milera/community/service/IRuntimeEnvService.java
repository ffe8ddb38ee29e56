package com.milera.community.service;


/**
 * Binder interface of the IRuntimeEnvService calls, as the aidl tool generates it for callers in the same
 * process: the Stub registers itself under its descriptor and asInterface hands back the local
 * object.
 */
public interface IRuntimeEnvService extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements IRuntimeEnvService {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.IRuntimeEnvService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object behind the binder, or null when the binder is null or of another
         * interface.
         */
        public static IRuntimeEnvService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRuntimeEnvService) {
                return (IRuntimeEnvService) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    void toNextRuntimeEnv() throws android.os.RemoteException;

    String getRuntimeEnvDesc() throws android.os.RemoteException;

    int getRuntimeEnv() throws android.os.RemoteException;
}
