/*
 * Front end for a work-upload service fetched from ServiceManager. Query and command methods
 * forward straight to the binder and turn a RemoteException into null or a no-op. Service events
 * arrive through one binder callback, registered in the constructor, which fans each event out to
 * the matching set of weakly held local callbacks. Four independent maps, each locked on itself,
 * serve the four event kinds.
 */
package com.milera.community.manager;

import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.milera.community.module.workupload.DraftSnapshot;
import com.milera.community.module.workupload.UploadSnapshot;
import com.milera.community.module.workupload.WorkUploadStartParams;
import com.milera.community.service.IWorkUploadNotifyService;
import com.milera.community.service.IWorkUploadNotifyServiceCallback;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import timber.log.Timber;

/**
 * 用户作品投稿状态信息管理
 */
public class WorkUploadNotifyManager {

    /**
     * Placeholder value; the callback maps are used only as weak sets of keys.
     */
    private final Object EMPTY_OBJECT = new Object();

    private static final Singleton<WorkUploadNotifyManager> sInstance = new Singleton<WorkUploadNotifyManager>() {
        @Override
        protected WorkUploadNotifyManager create() {
            return new WorkUploadNotifyManager();
        }
    };

    public static WorkUploadNotifyManager getInstance() {
        return sInstance.get();
    }

    /**
     * Keys are held weakly, so a registered callback stops receiving events once nothing else
     * references it.
     */
    private final WeakHashMap<OnWorkUploadChangedCallback, Object> mChangedCallbacks = new WeakHashMap<>();
    private final WeakHashMap<OnWorkUploadStatusChangedCallback, Object> mStatusChangedCallbacks = new WeakHashMap<>();
    private final WeakHashMap<OnWorkUploadCompleteCallback, Object> mCompleteCallbacks = new WeakHashMap<>();
    private final WeakHashMap<OnWorkUploadDeleteCallback, Object> mDeleteCallbacks = new WeakHashMap<>();

    /**
     * The single callback handed to the service. It runs on whatever thread the service calls it
     * from (a binder thread when the call comes from another process), and the local callbacks run
     * on that same thread.
     */
    private final IWorkUploadNotifyServiceCallback mRemoteCallback = new IWorkUploadNotifyServiceCallback.Stub() {
        @Override
        public void onWorkUploadChanged(List<UploadSnapshot> data) throws RemoteException {
            List<OnWorkUploadChangedCallback> callbacks;
            synchronized (mChangedCallbacks) {
                // Snapshot the keys under the lock, then call out without holding it, so a
                // callback may register or unregister others while being notified.
                callbacks = new ArrayList<>(mChangedCallbacks.keySet());
            }
            for (OnWorkUploadChangedCallback callback : callbacks) {
                // An exception thrown by one callback propagates out of this loop and skips the
                // callbacks after it in the snapshot.
                callback.onWorkUploadChanged(data);
            }
        }

        @Override
        public void onWorkUploadStatusChanged(List<UploadSnapshot> data) throws RemoteException {
            List<OnWorkUploadStatusChangedCallback> callbacks;
            synchronized (mStatusChangedCallbacks) {
                callbacks = new ArrayList<>(mStatusChangedCallbacks.keySet());
            }
            for (OnWorkUploadStatusChangedCallback callback : callbacks) {
                callback.onWorkUploadStatusChanged(data);
            }
        }

        @Override
        public void onWorkUploadComplete(UploadSnapshot data) throws RemoteException {
            List<OnWorkUploadCompleteCallback> callbacks;
            synchronized (mCompleteCallbacks) {
                callbacks = new ArrayList<>(mCompleteCallbacks.keySet());
            }
            for (OnWorkUploadCompleteCallback callback : callbacks) {
                callback.onWorkUploadComplete(data);
            }
        }

        @Override
        public void onWorkUploadDelete(UploadSnapshot data) throws RemoteException {
            List<OnWorkUploadDeleteCallback> callbacks;
            synchronized (mDeleteCallbacks) {
                callbacks = new ArrayList<>(mDeleteCallbacks.keySet());
            }
            for (OnWorkUploadDeleteCallback callback : callbacks) {
                callback.onWorkUploadDelete(data);
            }
        }
    };

    private WorkUploadNotifyManager() {
        Timber.v("init");
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }
        try {
            // The only place mRemoteCallback is registered. A RemoteException is printed and the
            // instance carries on without service events.
            getService().addCallback(mRemoteCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Local listener types, one per service event, each registered through its own add/remove
     * pair.
     */
    public interface OnWorkUploadChangedCallback {
        void onWorkUploadChanged(List<UploadSnapshot> data);
    }

    public interface OnWorkUploadStatusChangedCallback {
        void onWorkUploadStatusChanged(List<UploadSnapshot> data);
    }

    public interface OnWorkUploadCompleteCallback {
        void onWorkUploadComplete(UploadSnapshot data);
    }

    public interface OnWorkUploadDeleteCallback {
        void onWorkUploadDelete(UploadSnapshot data);
    }

    @Nullable
    public UploadSnapshot getUploadSnapshot() {
        // Returns null both when the service returns null and when the call fails with
        // RemoteException. Other runtime exceptions are not caught here, unlike the Throwable
        // catch in the top-category manager.
        UploadSnapshot ret = null;
        try {
            ret = getService().getUploadSnapshot();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Nullable
    public List<UploadSnapshot> getUploadSnapshots() {
        List<UploadSnapshot> ret = null;
        try {
            ret = getService().getUploadSnapshots();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Nullable
    public DraftSnapshot getDraftSnapshot() {
        DraftSnapshot ret = null;
        try {
            ret = getService().getDraftSnapshot();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void removeCurrentDraft() {
        try {
            // Fire-and-forget: a RemoteException is printed, and the caller gets no sign that the
            // command failed.
            getService().removeCurrentDraft();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void removeTargetUpload(String id) {
        try {
            getService().removeTargetUpload(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void start(WorkUploadStartParams params) {
        try {
            // Params go through the binder unchecked; any validation happens in the service.
            getService().start(params);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setUploadAlreadyShownInUi(String id) {
        try {
            getService().setUploadAlreadyShownInUi(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void resumeUpload(String id) {
        try {
            getService().resumeUpload(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private IWorkUploadNotifyService getService() throws RemoteException {
        // Looks the binder up again on each call, so commands reach the service's current binder
        // rather than one cached here.
        return IWorkUploadNotifyService.Stub.asInterface(ServiceManager.getInstance().fetchService("zcool_community_work_upload_notify"));
    }

    public void addOnWorkUploadChangedCallback(OnWorkUploadChangedCallback callback) {
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }
        synchronized (mChangedCallbacks) {
            // Adding the same callback twice keeps one entry, since map keys are unique. Removing
            // an unknown callback does nothing.
            mChangedCallbacks.put(callback, EMPTY_OBJECT);
        }
    }

    public void removeOnWorkUploadChangedCallback(OnWorkUploadChangedCallback callback) {
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }
        synchronized (mChangedCallbacks) {
            // Callbacks that become unreachable drop out of the weak map on their own, even
            // without this call.
            mChangedCallbacks.remove(callback);
        }
    }

    public void addOnWorkUploadStatusChangedCallback(OnWorkUploadStatusChangedCallback callback) {
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }
        synchronized (mStatusChangedCallbacks) {
            mStatusChangedCallbacks.put(callback, EMPTY_OBJECT);
        }
    }

    public void removeOnWorkUploadStatusChangedCallback(OnWorkUploadStatusChangedCallback callback) {
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }
        synchronized (mStatusChangedCallbacks) {
            mStatusChangedCallbacks.remove(callback);
        }
    }

    public void addOnWorkUploadCompleteCallback(OnWorkUploadCompleteCallback callback) {
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }
        synchronized (mCompleteCallbacks) {
            mCompleteCallbacks.put(callback, EMPTY_OBJECT);
        }
    }

    public void removeOnWorkUploadCompleteCallback(OnWorkUploadCompleteCallback callback) {
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }
        synchronized (mCompleteCallbacks) {
            mCompleteCallbacks.remove(callback);
        }
    }

    public void addOnWorkUploadDeleteCallback(OnWorkUploadDeleteCallback callback) {
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }
        synchronized (mDeleteCallbacks) {
            mDeleteCallbacks.put(callback, EMPTY_OBJECT);
        }
    }

    public void removeOnWorkUploadDeleteCallback(OnWorkUploadDeleteCallback callback) {
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }
        synchronized (mDeleteCallbacks) {
            mDeleteCallbacks.remove(callback);
        }
    }

    private boolean isTargetProcess() {
        // Always true, so every process guard in this class passes in any process. This differs
        // from the package-name check in the message-session manager.
        return true;
    }

}
