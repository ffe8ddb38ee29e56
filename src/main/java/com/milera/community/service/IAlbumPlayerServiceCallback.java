package com.milera.community.service;

import android.os.RemoteException;
import androidx.annotation.Nullable;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.service.IAlbumPlayerService;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Binder interface of the IAlbumPlayerServiceCallback calls, as the aidl tool generates it for callers in the same
 * process: the Stub registers itself under its descriptor and asInterface hands back the local
 * object.
 */
public interface IAlbumPlayerServiceCallback extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements IAlbumPlayerServiceCallback {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.IAlbumPlayerServiceCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object behind the binder, or null when the binder is null or of another
         * interface.
         */
        public static IAlbumPlayerServiceCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAlbumPlayerServiceCallback) {
                return (IAlbumPlayerServiceCallback) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    void onAlbumPlayerChanged() throws android.os.RemoteException;
}
