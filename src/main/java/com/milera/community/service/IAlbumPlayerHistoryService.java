/*
 * Binder interface for album playback history: it records an (album, item) pair, asks whether an
 * album or an album item has history, and registers a callback. Stub is the receiving side.
 * onTransact reads each call's arguments from a Parcel by transaction code, runs the matching
 * method and writes the reply. Proxy is the calling side and writes the same arguments in the same
 * order before calling transact. asInterface picks between the local object and a Proxy. Both
 * sides must agree on the descriptor, the transaction codes and the argument order.
 */
package com.milera.community.service;

public interface IAlbumPlayerHistoryService extends android.os.IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements com.milera.community.service.IAlbumPlayerHistoryService {
        /**
         * Every Proxy call writes this string as its interface token, each call handled in
         * onTransact checks it with enforceInterface, and INTERFACE_TRANSACTION replies with it.
         */
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.IAlbumPlayerHistoryService";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it, so
            // callers in the same process skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.milera.community.service.IAlbumPlayerHistoryService interface,
         * generating a proxy if needed.
         */
        public static com.milera.community.service.IAlbumPlayerHistoryService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                // A null binder gives a null interface, not a Proxy.
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.milera.community.service.IAlbumPlayerHistoryService))) {
                return ((com.milera.community.service.IAlbumPlayerHistoryService) iin);
            }
            // No local object is registered under DESCRIPTOR here, so calls are marshalled through
            // a Proxy around the binder.
            return new com.milera.community.service.IAlbumPlayerHistoryService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub is itself the binder that remote callers hold.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // The framework asks for the descriptor with this code; it is answered without
                // enforceInterface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_addHistory: {
                    // Throws SecurityException if the caller's token differs from DESCRIPTOR, so a
                    // mismatched interface never reaches addHistory.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // The arguments are read in the order Proxy wrote them: album id first, then
                    // item id. Swapping the reads would swap the values.
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.addHistory(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_hasAlbumHistory: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    boolean _result = this.hasAlbumHistory(_arg0);
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false, after the no-exception
                    // header.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_hasAlbumAudioHistory: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    boolean _result = this.hasAlbumAudioHistory(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_addCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    com.milera.community.service.IAlbumPlayerHistoryServiceCallback _arg0;
                    // Turns the incoming binder into a callback interface, which is null when the
                    // sender passed a null callback.
                    _arg0 = com.milera.community.service.IAlbumPlayerHistoryServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.addCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here go to Binder, which handles the framework's own transactions
            // and returns false for unknown ones.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.milera.community.service.IAlbumPlayerHistoryService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void addHistory(int albumId, int audioId) throws android.os.RemoteException {
                // Both parcels come from the Parcel pool and are recycled in finally, even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(albumId);
                    _data.writeInt(audioId);
                    // Flag 0 makes this a two-way call, so the thread waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_addHistory, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote before its result, so nothing
                    // is read from a failed reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean hasAlbumHistory(int albumId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(albumId);
                    mRemote.transact(Stub.TRANSACTION_hasAlbumHistory, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero int reads as true, matching the 1/0 that onTransact writes.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean hasAlbumAudioHistory(int albumId, int audioId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(albumId);
                    _data.writeInt(audioId);
                    mRemote.transact(Stub.TRANSACTION_hasAlbumAudioHistory, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void addCallback(com.milera.community.service.IAlbumPlayerHistoryServiceCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which asInterface on the other
                    // side turns back into null.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_addCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION. Reordering them on only one
         * side would send calls to the wrong method.
         */
        static final int TRANSACTION_addHistory = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_hasAlbumHistory = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_hasAlbumAudioHistory = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_addCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    }

    /**
     * Records that an item of an album was played; the Proxy sends albumId then the item id.
     */
    void addHistory(int albumId, int albumItemId) throws android.os.RemoteException;

    boolean hasAlbumHistory(int albumId) throws android.os.RemoteException;

    /**
     * True when history exists for this item within the album.
     */
    boolean hasAlbumAudioHistory(int albumId, int albumItemId) throws android.os.RemoteException;

    /**
     * The callback travels as a binder, so a remote service receives a proxy to it.
     */
    void addCallback(com.milera.community.service.IAlbumPlayerHistoryServiceCallback callback) throws android.os.RemoteException;
}
