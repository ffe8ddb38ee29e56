/*
 * A Runnable whose run method does nothing, usable as a no-op task.
 */
package app.misc.util;

public class ThreadTask implements Runnable {
    @Override
    public void run() {
    }
}
