/*
 * Binder interface that passes an event code and an optional Bundle between processes and gets an
 * optional Bundle back. Stub is the receiving side: it unpacks incoming transactions and calls
 * dispatchEvent. asInterface hands callers either the local Stub or a Proxy2 that packs calls into
 * parcels. Both sides depend on the same descriptor string and the same parcel layout: an int
 * event type, an int presence flag, then the Bundle if the flag is non-zero.
 */
package crash.collector;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMultiProcessEvent extends IInterface {
    Bundle dispatchEvent(int eventType, Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements IMultiProcessEvent {
        public static final int TRANSACTION_dispatchEvent;

        static {
            TRANSACTION_dispatchEvent = 0;
        }

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object for callers in
            // the same process.
            attachInterface(this, "com.renvozo.library.appcia.crash.IMultiProcessEventInterface");
        }

        public static IMultiProcessEvent asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.renvozo.library.appcia.crash.IMultiProcessEventInterface");
            // A local match is returned directly, skipping parceling; any other binder is wrapped
            // in a proxy.
            if (queryLocalInterface != null && queryLocalInterface instanceof IMultiProcessEvent) {
                return (IMultiProcessEvent)queryLocalInterface;
            }
            return new Proxy2(binder);
        }

        public IBinder asBinder() {
            return (IBinder)this;
        }

        public boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
            switch (n) {
                default: {
                    return super.onTransact(n, parcel, parcel2, n2);
                }
                // This code only writes the descriptor string back to the caller.
                case 1598968902: {
                    parcel2.writeString("com.renvozo.library.appcia.crash.IMultiProcessEventInterface");
                    return true;
                }
                case 1: {
                    // Rejects parcels written with a different interface token before any field is
                    // read.
                    parcel.enforceInterface("com.renvozo.library.appcia.crash.IMultiProcessEventInterface");
                    final Bundle dispatchEvent = this.dispatchEvent(parcel.readInt(), (parcel.readInt() != 0) ? ((Bundle)Bundle.CREATOR.createFromParcel(parcel)) : null);
                    parcel2.writeNoException();
                    if (dispatchEvent != null) {
                        // The reply mirrors the request: a 1 flag followed by the Bundle, or a
                        // lone 0 for null.
                        parcel2.writeInt(1);
                        dispatchEvent.writeToParcel(parcel2, 1);
                        return true;
                    }
                    parcel2.writeInt(0);
                    return true;
                }
            }
        }

        public static class Proxy2 implements IMultiProcessEvent {

            public IBinder remote;

            public Proxy2(final IBinder mRemote) {
                this.remote = mRemote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public Bundle dispatchEvent(final int n, final Bundle in) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                Bundle bundle = null;
                try {
                    obtain.writeInterfaceToken("com.renvozo.library.appcia.crash.IMultiProcessEventInterface");
                    obtain.writeInt(n);
                    if (in != null) {
                        obtain.writeInt(1);
                        in.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (!this.remote.transact(1, obtain, obtain2, 0)) {
                        final int transaction_dispatchEvent = Stub.TRANSACTION_dispatchEvent;
                    }
                    // Rethrows any exception the remote side wrote into the reply header before
                    // the result is read.
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        bundle = (Bundle)Bundle.CREATOR.createFromParcel(obtain2);
                    }
                    return bundle;
                } finally {
                    // Both parcels go back to the pool even when the call throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
