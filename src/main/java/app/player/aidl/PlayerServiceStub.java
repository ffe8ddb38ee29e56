/*
 * Serves the player service over Binder by answering descriptor queries and, for code 1, creating
 * a MediaPlayerWrapper and returning it to the caller as a binder. Any other code falls through to
 * the default Binder handling.
 */
package app.player.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import player.mediaplayer.MediaPlayerWrapper;

public abstract class PlayerServiceStub extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.renvozo.mtplayer.aidl.IMTMediaPlayerService");
                return true;
            case 1:
                // Rejects the call unless the data begins with the service's interface token.
                data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerService");
                // A new wrapper is made on each code 1 call, so repeated calls hand out distinct
                // objects.
                MediaPlayerWrapper mw = new MediaPlayerWrapper();
                // The no-exception header is written before the binder, matching a caller that
                // reads the exception first.
                reply.writeNoException();
                reply.writeStrongBinder(mw);
                return true;
            default:
                return super.onTransact(code, data, reply, flag);
        }
    }

    public PlayerServiceStub() {
        // Registering the descriptor lets a caller in the same process get this object back from
        // queryLocalInterface instead of a proxy.
        attachInterface(this, "com.renvozo.mtplayer.aidl.IMTMediaPlayerService");
    }
}
