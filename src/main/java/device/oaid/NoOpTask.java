/*
 * Empty Runnable; AdIdTask posts its shared instance to the main thread.
 */
package device.oaid;

public final class NoOpTask implements Runnable {
	public static final NoOpTask instance = new NoOpTask();

	@Override
	public final void run() {

	}
}
