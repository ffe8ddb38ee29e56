/*
 * Reports success to the callback, with OaidHolder's flag and oaid read at run time, after
 * onResult has stored the ID.
 */
package device.oaid;

import app.misc.util.OaIdUtils;

public final class NotifySucceededTask implements Runnable {
	public final OaIdUtils.OaIdCallback callback;

	public NotifySucceededTask(OaIdUtils.OaIdCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.onOaid(true, OaidHolder.flag, OaidHolder.oaid);
	}
}
