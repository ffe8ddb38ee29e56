/*
 * Background job that runs NubiaIdProvider.fetchOaid and hands the ID, or any Throwable, to the
 * callback, which must be an IdResultHandler.
 */
package device.oaid;

public final class NubiaIdTask implements Runnable {
	public final NubiaIdProvider provider;
	public final IdCallback callback;

	public NubiaIdTask(NubiaIdProvider provider, IdCallback callback) {
		this.provider = provider;
		this.callback = callback;
	}

	@Override
	public final void run() {
		try {
			String oaId = provider.fetchOaid();
			((IdResultHandler)callback).onResult(oaId);
		} catch (Throwable e) {
			((IdResultHandler)callback).onError(e);
		}
	}
}
