/*
 * Binder stub for work uploads and drafts. It extends the generated IWorkUploadNotifyService.Stub
 * and forwards every call unchanged to the WorkUploadNotifyServiceProvider singleton, holding no
 * state itself. Remote clients read snapshots of uploads and the current draft, start or resume
 * uploads, remove entries by their unique id, and register an IWorkUploadNotifyServiceCallback for
 * notifications.
 */
package com.milera.community.service;

import android.os.RemoteException;

import com.milera.community.module.workupload.DraftSnapshot;
import com.milera.community.module.workupload.UploadSnapshot;
import com.milera.community.module.workupload.WorkUploadStartParams;

import java.util.List;

public class WorkUploadNotifyService extends IWorkUploadNotifyService.Stub {

    WorkUploadNotifyService() {
    }

    @Override
    public UploadSnapshot getUploadSnapshot() throws RemoteException {
        return WorkUploadNotifyServiceProvider.getInstance().getUploadSnapshot();
    }

    @Override
    public List<UploadSnapshot> getUploadSnapshots() throws RemoteException {
        return WorkUploadNotifyServiceProvider.getInstance().getUploadSnapshots();
    }

    @Override
    public DraftSnapshot getDraftSnapshot() throws RemoteException {
        return WorkUploadNotifyServiceProvider.getInstance().getDraftSnapshot();
    }

    @Override
    public void removeCurrentDraft() throws RemoteException {
        WorkUploadNotifyServiceProvider.getInstance().removeCurrentDraft();
    }

    /**
     * uniqueId is the same key that setUploadAlreadyShownInUi and resumeUpload take.
     */
    @Override
    public void removeTargetUpload(String uniqueId) throws RemoteException {
        WorkUploadNotifyServiceProvider.getInstance().removeTargetUpload(uniqueId);
    }

    /**
     * Passes the start parameters straight to the provider.
     */
    @Override
    public void start(WorkUploadStartParams params) throws RemoteException {
        WorkUploadNotifyServiceProvider.getInstance().start(params);
    }

    @Override
    public void setUploadAlreadyShownInUi(String uniqueId) throws RemoteException {
        WorkUploadNotifyServiceProvider.getInstance().setUploadAlreadyShownInUi(uniqueId);
    }

    @Override
    public void resumeUpload(String uniqueId) throws RemoteException {
        WorkUploadNotifyServiceProvider.getInstance().resumeUpload(uniqueId);
    }

    /**
     * Registration is done by the provider; this stub keeps no reference to the callback.
     */
    @Override
    public void addCallback(IWorkUploadNotifyServiceCallback callback) throws RemoteException {
        WorkUploadNotifyServiceProvider.getInstance().addCallback(callback);
    }
}
