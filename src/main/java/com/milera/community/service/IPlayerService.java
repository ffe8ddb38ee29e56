package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.data.api.entity.trusted.TrustedAudio;

/**
 * Binder interface of the IPlayerService calls, as the aidl tool generates it for callers in the same
 * process: the Stub registers itself under its descriptor and asInterface hands back the local
 * object.
 */
public interface IPlayerService extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements IPlayerService {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.IPlayerService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object behind the binder, or null when the binder is null or of another
         * interface.
         */
        public static IPlayerService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPlayerService) {
                return (IPlayerService) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    int getState() throws android.os.RemoteException;

    boolean isPlaying() throws android.os.RemoteException;

    long getCurrentPosition() throws android.os.RemoteException;

    long getDuration() throws android.os.RemoteException;

    long getBufferedPosition() throws android.os.RemoteException;

    int getBufferedPercentage() throws android.os.RemoteException;

    void play(int playIndex, TrustedAlbum album, TrustedAudio audio, boolean fromLaunch) throws android.os.RemoteException;

    void pause() throws android.os.RemoteException;

    void stop() throws android.os.RemoteException;

    void seekTo(long position) throws android.os.RemoteException;

    void addCallback(IPlayerServiceCallback callback) throws android.os.RemoteException;
}
