package com.milera.community.app.compat.dynamic;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.inkstone.lang.AbortSignal;
import com.okandroid.boot.lang.ClassName;
import com.milera.inkstone.lang.DisposableHolder;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of a {@link DynamicView}: loads the view data once in the background
 * ({@link #onInitBackground}) and tells the view whether init is loading, failed or done.
 */
public abstract class DynamicViewProxy<T extends DynamicView> implements Closeable, AbortSignal {

    /** The proxy's name in the log. */
    protected final String CLASS_NAME = ClassName.valueOf(this);

    @Nullable
    private T mView;

    /**
     * The data of the last successful init; null until then (or after a forced re-init).
     */
    @Nullable
    protected DynamicViewData mDynamicViewData;

    private final DisposableHolder mInitRequestHolder = new DisposableHolder();
    private final DisposableHolder mDefaultRequestHolder = new DisposableHolder();
    private boolean mInitLoading;
    private boolean mPrepared;
    private boolean mReadyCalled;

    public DynamicViewProxy(T view) {
        mView = view;
    }

    @Nullable
    public T getView() {
        return mView;
    }

    @Nullable
    public DynamicViewData getDynamicViewData() {
        return mDynamicViewData;
    }

    /**
     * True once init has loaded its data.
     */
    public boolean isInit() {
        return mDynamicViewData != null;
    }

    /**
     * Seeds the view data: init counts as done, and startInit shows it without loading.
     */
    protected void setInit(DynamicViewData data) {
        mDynamicViewData = data;
    }

    /**
     * True once the content view for the loaded data has been created.
     */
    public boolean isPrepared() {
        return mPrepared && mDynamicViewData != null && mView != null;
    }

    /**
     * Aborted once the proxy is closed (its view is gone).
     */
    @Override
    public boolean isAbort() {
        return mView == null;
    }

    /**
     * Keeps the screen's current request, disposing the one it replaces; null only disposes.
     */
    public void replaceDefaultRequestHolder(@Nullable Disposable request) {
        mDefaultRequestHolder.set(request);
    }

    /**
     * Runs in a background thread. Returns the view data, or throws (or returns null) when init
     * fails.
     */
    protected abstract DynamicViewData onInitBackground();

    /**
     * Called once, after the first content view for the loaded data was created.
     */
    public void onReady() {
    }

    public void startInit() {
        final T view = getView();
        if (view == null) {
            return;
        }
        if (mDynamicViewData != null) {
            view.notifyInitSuccess();
            return;
        }
        if (mInitLoading) {
            return;
        }
        mInitLoading = true;
        mPrepared = false;
        view.notifyInitLoading();
        mInitRequestHolder.set(Single.fromCallable(() -> {
                    // proxies also end their init with an Error (IllegalAccessError when the
                    // session is missing), which RxJava would take for fatal: it fails the init
                    try {
                        return onInitBackground();
                    } catch (Error e) {
                        throw new Exception(e);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    mInitLoading = false;
                    mDynamicViewData = data;
                    T v = getView();
                    if (v != null) {
                        v.notifyInitSuccess();
                    }
                }, e -> {
                    mInitLoading = false;
                    e.printStackTrace();
                    T v = getView();
                    if (v != null) {
                        v.notifyInitFail();
                    }
                }));
    }

    @CallSuper
    public void onInitSuccessContentViewCreated() {
        mPrepared = true;
        if (!mReadyCalled) {
            mReadyCalled = true;
            onReady();
        } else {
            requestUpdateContentViewIfChanged();
        }
    }

    public void requestUpdateContentViewIfChanged() {
        T view = getView();
        if (view != null && mPrepared) {
            view.onUpdateContentViewIfChanged();
        }
    }

    /**
     * Writes what the proxy needs to keep while its view is recreated.
     */
    protected void onSaveDataObject(@NonNull Map map) {
    }

    protected void onRestoreDataObject(@NonNull Map map) {
    }

    public void saveDataObject(@NonNull Map map) {
        onSaveDataObject(map);
    }

    public void restoreDataObject(@NonNull Map map) {
        onRestoreDataObject(map);
    }

    @Override
    public void close() throws IOException {
        mInitRequestHolder.clear();
        mDefaultRequestHolder.clear();
        mInitLoading = false;
        mView = null;
    }
}
