/*
 * Shared singleton Runnable whose run does nothing, for places that require a task.
 */
package app.state;

public final class EmptyRunnable implements Runnable {
    public static final EmptyRunnable INSTANCE = new EmptyRunnable();

    @Override // java.lang.Runnable
    public final void run() {
        // Intentionally does nothing.
    }
}
