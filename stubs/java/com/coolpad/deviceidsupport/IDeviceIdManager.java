// Stand-in for Coolpad's device id service interface (a device vendor's id service interface, not served by any registry here):
// only what the app calls. The real Stub is AIDL-generated; this one answers only a binder that
// carries the interface locally (an in-process service), else null.
package com.coolpad.deviceidsupport;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDeviceIdManager extends IInterface {
    String getOAID(String packageName) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IDeviceIdManager {
        public static final String DESCRIPTOR = "com.coolpad.deviceidsupport.IDeviceIdManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceIdManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDeviceIdManager ? (IDeviceIdManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
