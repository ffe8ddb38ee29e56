/*
 * Lets callers block until a subclass reports itself initialized, using a one-shot latch that
 * starts closed.
 */
package app.base;

import app.log2.Logger2;

import app.outline.StringFormatter;

import java.util.concurrent.CountDownLatch;

public abstract class BaseInitializable implements Initializable {
    public CountDownLatch initLatch = new CountDownLatch(1);

    /**
     * Returns at once when already initialized; otherwise waits until initLatch is counted down,
     * and turns an interrupt into an IllegalAccessError.
     */
    public void awaitInitialization() {
        if (isInitialized()) {
            return;
        }
        String className = getClass().getName();
        Logger2.infoFormatted("InitializerChecker", "Current %s not initialization.", className);
        try {
            this.initLatch.await();
        } catch (InterruptedException e) {
            Logger2.infoFormatted("InitializerChecker", "Await %s initialization error.", className);
            throw new IllegalAccessError(StringFormatter.concat("You need call startInitialization() method. ", className));
        }
    }
}
