/*
 * A Runnable whose run method does nothing when it is executed.
 */
package app.view;

public class IdleTask implements Runnable {

	@Override
	public void run() {
	}

}
