/*
 * Background job that reads the advertising ID through AdvertisingIdProvider.fetchAdId and reports
 * it to the callback, which must be an IdResultHandler; any Throwable becomes onError.
 */
package device.oaid;

import app.misc.util.ThreadUtils;

public final class AdIdTask implements Runnable {
	public final AdvertisingIdProvider provider;
	public final IdCallback callback;

	public AdIdTask(AdvertisingIdProvider provider, IdCallback callback) {
		this.provider = provider;
		this.callback = callback;
	}

	@Override
	public final void run() {
		try {
			String value = provider.fetchAdId();
			((IdResultHandler)callback).onResult(value);
			ThreadUtils.runOnMainThread(NoOpTask.instance);
		} catch (Throwable e) {
			((IdResultHandler)callback).onError(e);
		}
	}
}
