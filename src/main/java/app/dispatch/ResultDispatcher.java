/*
 * Dispatches a file descriptor holder and an int, reporting a Boolean result through a callback.
 */
package app.dispatch;

import app.fd.FileDescriptorHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ResultDispatcher {
    void dispatch(FileDescriptorHolder fileDescriptorHolder, int i, Function1<? super Boolean, Unit> callback);
}
