package com.milera.community.service;

import android.os.RemoteException;
import com.milera.community.module.workupload.DraftSnapshot;
import com.milera.community.module.workupload.UploadSnapshot;
import com.milera.community.module.workupload.WorkUploadStartParams;
import java.util.List;

/**
 * Binder interface of the IWorkUploadNotifyService calls, as the aidl tool generates it for callers in the same
 * process: the Stub registers itself under its descriptor and asInterface hands back the local
 * object.
 */
public interface IWorkUploadNotifyService extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements IWorkUploadNotifyService {
        private static final java.lang.String DESCRIPTOR = "com.milera.community.service.IWorkUploadNotifyService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object behind the binder, or null when the binder is null or of another
         * interface.
         */
        public static IWorkUploadNotifyService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWorkUploadNotifyService) {
                return (IWorkUploadNotifyService) iin;
            }
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    UploadSnapshot getUploadSnapshot() throws android.os.RemoteException;

    List<UploadSnapshot> getUploadSnapshots() throws android.os.RemoteException;

    DraftSnapshot getDraftSnapshot() throws android.os.RemoteException;

    void removeCurrentDraft() throws android.os.RemoteException;

    void removeTargetUpload(String uniqueId) throws android.os.RemoteException;

    void start(WorkUploadStartParams params) throws android.os.RemoteException;

    void setUploadAlreadyShownInUi(String uniqueId) throws android.os.RemoteException;

    void resumeUpload(String uniqueId) throws android.os.RemoteException;

    void addCallback(IWorkUploadNotifyServiceCallback callback) throws android.os.RemoteException;
}
