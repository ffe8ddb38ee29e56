// Stand-in for the MSA OAID service interface (com.bun.lib) (a device vendor's id service interface, not served by any registry here):
// only what the app calls. The real Stub is AIDL-generated; this one answers only a binder that
// carries the interface locally (an in-process service), else null.
package com.teemo.oarp.bun.lib;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface MsaIdInterface extends IInterface {
    boolean isSupported() throws RemoteException;

    String getOAID() throws RemoteException;

    abstract class Stub extends android.os.Binder implements MsaIdInterface {
        public static final String DESCRIPTOR = "com.bun.lib.MsaIdInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MsaIdInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof MsaIdInterface ? (MsaIdInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
