/*
 * Runnable that initializes a component only if needed, then runs an optional follow-up.
 */
package app.base;

public class InitializeRunnable implements Runnable {
    public final Initializable initializable;
    public final Runnable next;

    public InitializeRunnable(Initializable initializable, Runnable next) {
        this.initializable = initializable;
        this.next = next;
    }

    @Override
    public void run() {
        // An already initialized component skips next as well, so the follow-up runs only after a
        // real initialization.
        if (!this.initializable.isInitialized()) {
            this.initializable.initialize();
            Runnable runnable = this.next;
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
