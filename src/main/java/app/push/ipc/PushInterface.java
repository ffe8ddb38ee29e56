/*
 * Binder interface with a single call that sends a Bundle to another process; Proxy2 is the client
 * side that marshals the call over an IBinder.
 */
package app.push.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PushInterface extends IInterface {
    boolean sendBundle(Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements PushInterface {
        public static final int defaultFlag = 0;

        public static class Proxy2 implements PushInterface {
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean sendBundle(Bundle bundle) throws RemoteException {
                boolean result = true;
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.igexin.push.GtPushInterface");
                    if (bundle != null) {
                        // A leading 1 or 0 tells the receiver whether bundle data follows, so a
                        // null bundle is sent as just 0.
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 2 with flags 0 makes a blocking call that waits for the reply.
                    if (!this.remote.transact(2, data, reply, 0)) {
                        int i = Stub.defaultFlag;
                    }
                    // Rethrows any exception the remote side wrote; after that, a reply int of 0
                    // means false and any other value means true.
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
