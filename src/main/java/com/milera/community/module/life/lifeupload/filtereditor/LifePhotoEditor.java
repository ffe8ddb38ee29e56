/*
 * Base class for one photo editing mode shown inside a FilterEditorViewFragment; it fills the
 * fragment's preview and options containers for the current photo item. showPhotoItem clears both
 * containers and stores the item. It then either calls onShow at once, or, when showLoading
 * returns true, runs doInBackground on the thread pool after photo-item sync work and then calls
 * onShow on the UI thread. invokeSyncHandle follows the same background-then-UI path for numbered
 * subclass tasks. Every step checks isAbort, so work for a replaced editor or an aborted fragment
 * is dropped.
 */
package com.milera.community.module.life.lifeupload.filtereditor;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.module.life.lifeupload.data.LifeUploadEditorManager;
import com.milera.inkstone.lang.AbortSignal;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.inkstone.thread.Threads;

/** 照片编辑 */
public abstract class LifePhotoEditor implements AbortSignal {

    @NonNull final FilterEditorViewFragment activity;
    /**
     * Shared by every invokeSyncHandle task of this editor, so their doInBackgroundSync calls run
     * one at a time even when posted back to back.
     */
    private final Object SYNC_HANDLE_LOCK = new Object();

    @NonNull final FrameLayout imagePreview;
    @NonNull final FrameLayout options;
    @Nullable LifeUploadEditorManager.LifeUploadEditor.ImageFilterItem photoItem;

    protected LayoutInflater mLayoutInflater;

    public LifePhotoEditor(FilterEditorViewFragment activity) {
        this.activity = activity;
        mLayoutInflater = activity.getActivity().getLayoutInflater();
        this.imagePreview = activity.getImagePreview();
        this.options = activity.getOptions();
    }

    @Override
    public boolean isAbort() {
        // An editor counts as aborted once the fragment aborts or once the fragment holds a
        // different editor instance; this is what lets queued results for a replaced editor be
        // discarded.
        return this.activity.isAbort() || this.activity.getLifePhotoEditor() != this;
    }

    /**
     * Touches views directly and may call onShow synchronously, so it belongs on the UI thread.
     */
    public final void showPhotoItem(@Nullable LifeUploadEditorManager.LifeUploadEditor.ImageFilterItem photoItem) {
        // Clearing first means the previous item's views go away even if loading for the new item
        // is later aborted or produces nothing.
        clear();
        this.photoItem = photoItem;

        // The base returns false, so only subclasses that override showLoading take the background
        // path.
        if (showLoading()) {
            ThreadPool.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Abort is checked before the wait, after doInBackground, and again on the UI
                    // thread, because the editor can be replaced while any of these steps is
                    // queued or running.
                    if (!isAbort()) {
                        // Blocks this pool thread, so doInBackground starts only after this wait
                        // returns.
                        activity.waitForAllLifePhotoItemSyncFinish();
                        doInBackground();
                        if (!isAbort()) {
                            Threads.runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAbort()) {
                                        onShow();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } else {
            onShow();
        }
    }

    public void clear() {
        imagePreview.clearAnimation();
        imagePreview.removeAllViews();

        options.clearAnimation();
        options.removeAllViews();
    }

    //保存资源
    public void onSave() {
    }

    /** 提供给子类, 判读是否需要显示 loading */
    protected boolean showLoading() {
        return false;
    }

    /** 提供给子类, 比如解码资源等, 生成可绘制资源 */
    protected void doInBackground() {
    }

    /** 提供给子类, 显示可绘制资源 */
    protected void onShow() {
    }


    /** 回调handle函数, 显示loading的状态 */
    protected void showLoadingSync(int id) {
    }

    /** 后台处理handle的处理函数 */
    @Nullable
    protected Object doInBackgroundSync(int id){
        return null;
    }

    /** 后台handle函数执行以后的UI响应 */
    protected void onSyncHandled(int id, @Nullable Object result) {
    }

    /** 开启后台handle任务 */
    protected void invokeSyncHandle(final int id) {
        // Runs on the caller's thread before the task is posted, so the loading state appears
        // before any background work.
        showLoadingSync(id);

        ThreadPool.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!isAbort()) {

                    @Nullable Object result = null;
                    // An exception from doInBackgroundSync is printed and leaves result null, so
                    // onSyncHandled still runs and receives null.
                    synchronized (SYNC_HANDLE_LOCK) {
                        try {
                            result = doInBackgroundSync(id);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    // Checked again after the locked section, because waiting for the lock can
                    // take long enough for the editor to be replaced.
                    if (!isAbort()) {
                        final Object finalValue = result;
                        Threads.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAbort()) {
                                    onSyncHandled(id, finalValue);
                                }
                            }
                        });
                    }

                }
            }
        });
    }

}
