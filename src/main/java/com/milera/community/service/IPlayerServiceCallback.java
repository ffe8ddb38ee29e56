package com.milera.community.service;

import android.os.RemoteException;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.data.api.entity.trusted.TrustedAudio;
import com.milera.community.service.IPlayerService;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Binder interface of the IPlayerServiceCallback calls, as the aidl tool generates it for callers in the same
 * process: the Stub registers itself under its descriptor and asInterface hands back the local
 * object.
 */
public interface IPlayerServiceCallback extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements IPlayerServiceCallback {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.IPlayerServiceCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object behind the binder, or null when the binder is null or of another
         * interface.
         */
        public static IPlayerServiceCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPlayerServiceCallback) {
                return (IPlayerServiceCallback) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    void onPlaybackChanged() throws android.os.RemoteException;

    void onPlaybackError(String message) throws android.os.RemoteException;
}
