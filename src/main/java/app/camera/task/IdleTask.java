package app.camera.task;

/**
 * Runnable that does nothing; use it where a task is required but no work is wanted.
 */
public class IdleTask implements Runnable {
    @Override
    public void run() {
    }
}
