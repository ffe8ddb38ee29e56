/*
 * Runnable whose run method does nothing when it is executed.
 */
package app.player.proxy;

public class RenderTask implements Runnable {
    @Override
    public void run() {
    }
}
