/*
 * Delivers a ready value as a success through IdResultHandler.onResult, which stores it and
 * notifies the callback.
 */
package device.oaid;

public final class OaidCallbackTask implements Runnable {
	public final IdCallback callback;
	public final String value;

	public OaidCallbackTask(IdCallback callback, String value) {
		this.callback = callback;
		this.value = value;
	}

	@Override
	public final void run() {
		((IdResultHandler)callback).onResult(value);
	}
}
