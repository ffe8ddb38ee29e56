/*
 * An ObserverInjector specialised to IntCallback, annotated callable from any thread.
 */
package c.v.g.d.t.callback;

import androidx.annotation.AnyThread;

import app.observer.IntCallback;
import app.observer.ObserverInjector;

@AnyThread
public interface IntCallbackInjector extends ObserverInjector<IntCallback> {
}
