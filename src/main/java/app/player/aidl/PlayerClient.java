/*
 * Declares ten player client calls made over Binder, plus a proxy that turns each call into a
 * blocking transaction on a remote IBinder. Each proxy method writes the interface token and its
 * arguments into a pooled Parcel and sends them under a fixed code from 1 to 10. It then reads the
 * remote exception header and, when the method returns a boolean, one int. Both parcels go back to
 * the pool whatever the outcome, and the order of arguments written here must match the order the
 * receiving side reads them.
 */
package app.player.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PlayerClient extends IInterface {
    /**
     * Abstract Binder base for client implementations, whose nested proxy is what callers use to
     * reach a remote one.
     */
    public static abstract class ClientStub extends Binder implements PlayerClient {
        public static final int statusOk;

        static {
            statusOk = 0;
        }

        public static class ClientProxy implements PlayerClient {
            /**
             * Handle to the remote object: every call is sent through it, and asBinder returns it.
             */
            public IBinder remote;

            public ClientProxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void release() throws RemoteException {
                // Both parcels come from the shared pool and must be recycled exactly once, which
                // the finally block does even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token lets the receiver check that the call is meant for the client
                    // interface before it reads any arguments.
                    data.writeInterfaceToken("com.renvozo.mtplayer.aidl.IMTMediaPlayerClient");
                    // Flag 0 makes this a blocking two-way call, so the reply is filled before
                    // transact returns, and code 1 selects release.
                    if (!remote.transact(1, data, reply, 0)) {
                        int status = ClientStub.statusOk;
                    }
                    // Rethrows any exception the remote side recorded; it is read first because
                    // the reply starts with that header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.renvozo.mtplayer.aidl.IMTMediaPlayerClient");
                    if (!remote.transact(2, data, reply, 0)) {
                        int status = ClientStub.statusOk;
                    }
                    reply.readException();
                    // The boolean travels as an int and any nonzero value reads as true, so 1
                    // gives true and 0 gives false.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setVolume(int volume) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.renvozo.mtplayer.aidl.IMTMediaPlayerClient");
                    data.writeInt(volume);
                    // Code 3 carries the single volume int after the token, and no range is
                    // checked here.
                    if (!remote.transact(3, data, reply, 0)) {
                        int status = ClientStub.statusOk;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setLooping(boolean looping) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.renvozo.mtplayer.aidl.IMTMediaPlayerClient");
                    // Booleans are sent as 1 or 0, the same form replies are decoded from with
                    // readInt() != 0.
                    data.writeInt(looping ? 1 : 0);
                    if (!remote.transact(4, data, reply, 0)) {
                        int status = ClientStub.statusOk;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMuted(boolean muted) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.renvozo.mtplayer.aidl.IMTMediaPlayerClient");
                    data.writeInt(muted ? 1 : 0);
                    // Code 5 carries the muted flag in the same 1/0 form.
                    if (!remote.transact(5, data, reply, 0)) {
                        int status = ClientStub.statusOk;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean canPause(int msec, int event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.renvozo.mtplayer.aidl.IMTMediaPlayerClient");
                    // msec is written before event; swapping these writes would swap the values
                    // the receiver reads.
                    data.writeInt(msec);
                    data.writeInt(event);
                    if (!remote.transact(6, data, reply, 0)) {
                        int status = ClientStub.statusOk;
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSpeed(int speed) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.renvozo.mtplayer.aidl.IMTMediaPlayerClient");
                    data.writeInt(speed);
                    // Code 7 passes speed through as given, with no scaling or check.
                    if (!remote.transact(7, data, reply, 0)) {
                        int status = ClientStub.statusOk;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean canSeek(int msec, int event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.renvozo.mtplayer.aidl.IMTMediaPlayerClient");
                    // Uses the same layout as canPause, two ints and then a boolean reply, but is
                    // sent under code 8.
                    data.writeInt(msec);
                    data.writeInt(event);
                    if (!remote.transact(8, data, reply, 0)) {
                        int status = ClientStub.statusOk;
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setViewport(int x, int y, int width, int height) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.renvozo.mtplayer.aidl.IMTMediaPlayerClient");
                    // Four ints go out in x, y, width, height order, so a call with 0, 0, 1280,
                    // 720 writes those values in that sequence under code 9.
                    data.writeInt(x);
                    data.writeInt(y);
                    data.writeInt(width);
                    data.writeInt(height);
                    if (!remote.transact(9, data, reply, 0)) {
                        int status = ClientStub.statusOk;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean onEvent(int msec, Bundle b) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.renvozo.mtplayer.aidl.IMTMediaPlayerClient");
                    data.writeInt(msec);
                    // A leading 1 or 0 marks whether a Bundle follows, so a null bundle is sent as
                    // just the 0 and the receiver can rebuild null.
                    if (b != null) {
                        data.writeInt(1);
                        b.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 10's reply still begins with the exception header, and the boolean
                    // comes after it.
                    if (!remote.transact(10, data, reply, 0)) {
                        int status = ClientStub.statusOk;
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Declaration order here differs from the proxy's codes, and the codes, not this order, fix
     * the wire protocol: setSpeed is declared second but sent as code 7.
     */
    void release() throws RemoteException;

    void setSpeed(int speed) throws RemoteException;

    void setVolume(int volume) throws RemoteException;

    boolean isPlaying() throws RemoteException;

    void setMuted(boolean muted) throws RemoteException;

    void setLooping(boolean looping) throws RemoteException;

    boolean canPause(int msec, int event) throws RemoteException;

    boolean canSeek(int msec, int event) throws RemoteException;

    void setViewport(int x, int y, int width, int height) throws RemoteException;

    /**
     * The bundle may be null; the proxy encodes its absence with an explicit flag.
     */
    boolean onEvent(int msec, Bundle bundle) throws RemoteException;
}
