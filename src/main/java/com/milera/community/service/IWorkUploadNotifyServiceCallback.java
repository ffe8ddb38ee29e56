package com.milera.community.service;

import android.os.RemoteException;
import androidx.annotation.Nullable;
import com.milera.community.module.workupload.DraftSnapshot;
import com.milera.community.module.workupload.UploadSnapshot;
import com.milera.community.module.workupload.WorkUploadStartParams;
import com.milera.community.service.IWorkUploadNotifyService;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Binder interface of the IWorkUploadNotifyServiceCallback calls, as the aidl tool generates it for callers in the same
 * process: the Stub registers itself under its descriptor and asInterface hands back the local
 * object.
 */
public interface IWorkUploadNotifyServiceCallback extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements IWorkUploadNotifyServiceCallback {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.IWorkUploadNotifyServiceCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object behind the binder, or null when the binder is null or of another
         * interface.
         */
        public static IWorkUploadNotifyServiceCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWorkUploadNotifyServiceCallback) {
                return (IWorkUploadNotifyServiceCallback) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    void onWorkUploadChanged(List<UploadSnapshot> data) throws android.os.RemoteException;

    void onWorkUploadStatusChanged(List<UploadSnapshot> data) throws android.os.RemoteException;

    void onWorkUploadComplete(UploadSnapshot data) throws android.os.RemoteException;

    void onWorkUploadDelete(UploadSnapshot data) throws android.os.RemoteException;
}
