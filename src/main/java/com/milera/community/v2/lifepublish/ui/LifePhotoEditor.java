/*
 * Base for the editing panels inside the photo editor screen. Each instance draws into the
 * activity's preview and options containers, and it stays live only while the activity is
 * available and still holds it as its current editor. showPhotoItem clears both containers and
 * stores the item. It then either calls onShow directly or, when a subclass opts in through
 * showLoading, runs doInBackground on the thread pool after the selected photos finish syncing and
 * calls onShow on the UI thread. invokeSyncHandle follows the same background-then-UI pattern for
 * numbered operations: it serialises doInBackgroundSync calls under one lock and passes the result
 * to onSyncHandled.
 */
package com.milera.community.v2.lifepublish.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.widget.FrameLayout;

import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.inkstone.thread.Threads;
import com.milera.community.v2.lifepublish.mpp.data.PhotoItem;

public abstract class LifePhotoEditor implements Available {
    private static final String TAG = "LifePhotoEditor";

    /**
     * The activity and both containers are captured once at construction, so every editor for the
     * same activity writes into the same two shared views.
     */
    @NonNull
    final LifePhotoEditorActivity activity;
    @NonNull
    final FrameLayout imagePreview;
    @NonNull
    final FrameLayout options;

    /**
     * The item being edited, which is null when showPhotoItem was given null, so every hook must
     * check it before use.
     */
    @Nullable
    PhotoItem photoItem;

    public LifePhotoEditor(LifePhotoEditorActivity activity) {
        this.activity = activity;
        this.imagePreview = activity.getImagePreview();
        this.options = activity.getOptions();
    }

    @Override
    public boolean isAvailable() {
        // The identity check makes an editor that the activity has replaced report unavailable, so
        // its queued work stops before it touches the shared containers.
        return activity.isAvailable()
                && activity.getLifePhotoEditor() == this;
    }

    public final void showPhotoItem(
            @Nullable final PhotoItem photoItem) {
        // Clearing first removes views that a previous editor or an earlier showing left in the
        // shared containers.
        clear();
        this.photoItem = photoItem;
        // showLoading runs after the item is stored, so a subclass can reset its own state here
        // and return true to take the background path.
        if(showLoading()) {
            ThreadPool.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if(!isAvailable()) {
                        return;
                    }
                    // Background work starts only after pending sync tasks for the selected photos
                    // finish, so doInBackground reads their final output files.
                    activity.waitForAllLifePhotoItemSyncFinish();
                    doInBackground();
                    if(!isAvailable()) {
                        return;
                    }
                    Threads.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            // This is checked again on the UI thread, because the editor can be
                            // replaced while the Runnable waits in the queue.
                            if(!isAvailable()) {
                                return;
                            }
                            onShow();
                        }
                    });
                }
            });
        } else {
            // On the synchronous path onShow runs on the calling thread with no background step.
            onShow();
        }
    }

    protected boolean showLoading() {
        return false;
    }

    protected void doInBackground() {
    }

    protected void onShow() {
    }

    public void onSave() {
    }

    public void clear() {
        imagePreview.clearAnimation();
        imagePreview.removeAllViews();
        options.clearAnimation();
        options.removeAllViews();
    }

    /**
     * The lock is per instance. Two invokeSyncHandle calls on one editor run doInBackgroundSync
     * one at a time, in whatever order the pool picks them, and separate editors never block each
     * other.
     */
    private final Object SYNC_HANDLE_LOCK = new Object();

    protected void invokeSyncHandle(final int syncCode) {
        // showLoadingSync runs on the caller's thread before the work is posted.
        showLoadingSync(syncCode);
        ThreadPool.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if(!isAvailable()) {
                    return;
                }
                Object result = null;
                synchronized (SYNC_HANDLE_LOCK) {
                    try {
                        result = doInBackgroundSync(syncCode);
                    } catch (Throwable e) {
                        // Any throwable is printed and swallowed, so result stays null and
                        // onSyncHandled still runs with null.
                        e.printStackTrace();
                    }
                }
                if(!isAvailable()) {
                    return;
                }
                final Object objectFinal = result;
                Threads.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if(!isAvailable()) {
                            return;
                        }
                        onSyncHandled(syncCode, objectFinal);
                    }
                });
            }
        });
    }

    protected void showLoadingSync(int syncCode) {
    }

    /**
     * The returned object is handed unchanged to onSyncHandled on the UI thread.
     */
    protected Object doInBackgroundSync(int syncCode) {
        return null;
    }

    protected void onSyncHandled(int syncCode, Object result) {
    }
}
