/*
 * Tells the callback of failure, passing OaidHolder's flag and oaid as read when the task runs.
 */
package device.oaid;

import app.misc.util.OaIdUtils;

public final class NotifyFailedPostTask implements Runnable {
	public final OaIdUtils.OaIdCallback callback;

	public NotifyFailedPostTask(OaIdUtils.OaIdCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.onOaid(false, OaidHolder.flag, OaidHolder.oaid);
	}
}
