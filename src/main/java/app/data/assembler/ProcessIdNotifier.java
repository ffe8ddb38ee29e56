/*
 * Wraps this process's pid as a decimal string in a TimedValue. It hands that same instance, in
 * iteration order, to every callback currently registered in DataFinderContext.listeners.
 */
package app.data.assembler;

import app.observer.StringResultCallback;
import app.observer.TimedValue;

/**
 * Pushes the current process ID to all registered string callbacks.
 */
public final class ProcessIdNotifier implements Runnable {
    public static final ProcessIdNotifier INSTANCE = new ProcessIdNotifier();

    @Override
    public final void run() {
        DataFinderContext ctx = DataFinderContext.INSTANCE;
        TimedValue<String> someEntity = new TimedValue<>(String.valueOf(android.os.Process.myPid()));
        for (StringResultCallback anyType : DataFinderContext.listeners) {
            anyType.onResult(someEntity);
        }
    }
}
