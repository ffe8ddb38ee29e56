/*
 * Posts NotifyFailedPostTask to the same queue instead of notifying directly, so the failure
 * reaches the callback one queue turn later.
 */
package device.oaid;

import app.base.ImmediateTaskQueue;
import app.misc.util.OaIdUtils;

public final class PostFailedNotifyTask implements Runnable {
	public final OaIdUtils.OaIdCallback callback;

	public PostFailedNotifyTask(OaIdUtils.OaIdCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		ImmediateTaskQueue.DEFAULT.postTask(new NotifyFailedPostTask(callback));
	}
}
