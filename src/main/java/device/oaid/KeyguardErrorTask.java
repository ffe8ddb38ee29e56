/*
 * Runnable that reports a fixed OaidException to the callback's onError; the callback must be an
 * IdResultHandler.
 */
package device.oaid;

import com.teemo.base.OaidException;

public final class KeyguardErrorTask implements Runnable {
	public final IdCallback callback;

	public KeyguardErrorTask(IdCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		((IdResultHandler)callback).onError(new OaidException("KeyguardManager not found"));
	}
}
