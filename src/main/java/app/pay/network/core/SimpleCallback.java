/*
 * Leaves onStart and onFinish empty, so subclasses implement only onSuccess, onApiError and
 * onError.
 */
package app.pay.network.core;

/**
 * 作用：简单实现的回调，可以选择性的重写方法，而不必重写全部方法。
 */
public abstract class SimpleCallback<T> implements ResponseCallback<T> {

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }
}
