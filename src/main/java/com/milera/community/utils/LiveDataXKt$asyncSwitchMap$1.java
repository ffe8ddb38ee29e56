/*
 * Observer behind an asynchronous switchMap. Each value the source emits launches a coroutine in
 * the shared work scope. That coroutine runs AsyncSwitchMapCoroutine with the switch function, the
 * value, this observer and the result MediatorLiveData.
 */
package com.milera.community.utils;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import app.community.util.AsyncSwitchMapCoroutineKt;
import app.scope.LifecycleScopes;
import app.base.util.ViewUtils;

public final class LiveDataXKt$asyncSwitchMap$1 implements Observer {
    public LiveData source;
    public final Function switchFunction;
    public final MediatorLiveData result;

    public LiveDataXKt$asyncSwitchMap$1(Function function, MediatorLiveData data) {
        this.switchFunction = function;
        this.result = data;
    }

    @Override
    public void onChanged(Object value) {
        // Passing this hands the coroutine the observer, including its public source field, which
        // this class never assigns.
        ViewUtils.launch(LifecycleScopes.INSTANCE.getWorkScope(), null, null, (scope, continuation) -> AsyncSwitchMapCoroutineKt.AsyncSwitchMapCoroutine(this.switchFunction, value, this, this.result, continuation), 3, null);
    }
}
