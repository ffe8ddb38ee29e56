package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedAlbum;

/**
 * Binder interface of the IAlbumPlayerService calls, as the aidl tool generates it for callers in the same
 * process: the Stub registers itself under its descriptor and asInterface hands back the local
 * object.
 */
public interface IAlbumPlayerService extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements IAlbumPlayerService {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.IAlbumPlayerService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object behind the binder, or null when the binder is null or of another
         * interface.
         */
        public static IAlbumPlayerService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAlbumPlayerService) {
                return (IAlbumPlayerService) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    void updatePlayAlbumPlayAudioId(int audioId) throws android.os.RemoteException;

    void updatePlayAlbum(TrustedAlbum album) throws android.os.RemoteException;

    void pre() throws android.os.RemoteException;

    void next() throws android.os.RemoteException;

    void resume() throws android.os.RemoteException;

    void pause() throws android.os.RemoteException;

    void release() throws android.os.RemoteException;

    int getPlayAudioId() throws android.os.RemoteException;

    int prePlayAudioId() throws android.os.RemoteException;

    int nextPlayAudioId() throws android.os.RemoteException;

    TrustedAlbum getPlayTrustedAlbum() throws android.os.RemoteException;

    void addCallback(IAlbumPlayerServiceCallback callback) throws android.os.RemoteException;
}
