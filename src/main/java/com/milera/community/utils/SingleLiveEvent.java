/*
 * LiveData for one-off events. observe wraps each observer in a SingleEventObserver tied to this
 * instance, and setValue raises the shared pending flag before dispatching.
 */
package com.milera.community.utils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.community.util.SingleEventObserver;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SingleLiveEvent<T> extends MutableLiveData<T> {
    public static final int DEFAULT_VALUE;
    public final AtomicBoolean pending = new AtomicBoolean(false);

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    @MainThread
    public void observe(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<? super T> observer) {
        super.observe(lifecycleOwner, new SingleEventObserver(this, observer));
    }

    @Override
    @MainThread
    public void setValue(T t) {
        // The flag must be set before super.setValue, because LiveData dispatches to active
        // observers inside that call. Values sent with postValue also pass through here, since
        // LiveData applies them via setValue.
        this.pending.set(true);
        super.setValue(t);
    }
}
