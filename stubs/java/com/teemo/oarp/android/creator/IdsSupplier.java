// Stand-in for the Freeme/creator OAID supplier interface (com.android.creator) (a device vendor's id service interface, not served by any registry here):
// only what the app calls. The real Stub is AIDL-generated; this one answers only a binder that
// carries the interface locally (an in-process service), else null.
package com.teemo.oarp.android.creator;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IdsSupplier extends IInterface {
    String getOAID() throws RemoteException;

    abstract class Stub extends android.os.Binder implements IdsSupplier {
        public static final String DESCRIPTOR = "com.android.creator.IdsSupplier";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IdsSupplier asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IdsSupplier ? (IdsSupplier) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
