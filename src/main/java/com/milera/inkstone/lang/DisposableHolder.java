package com.milera.inkstone.lang;

import io.reactivex.disposables.Disposable;

/**
 * Holds the latest request: setting a new one disposes the one before.
 */
public class DisposableHolder {

    private Disposable mDisposable;

    public void set(Disposable disposable) {
        Disposable old;
        synchronized (this) {
            old = mDisposable;
            mDisposable = disposable;
        }
        if (old != null && old != disposable) {
            old.dispose();
        }
    }

    public void clear() {
        set(null);
    }
}
