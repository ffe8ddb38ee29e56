/*
 * Adapter from provider outcomes to an OaIdCallback. It stores successes in OaidHolder and posts
 * notifications to ImmediateTaskQueue.DEFAULT.
 */
package device.oaid;

import app.log2.Logger2;
import app.base.ImmediateTaskQueue;
import app.misc.util.OaIdUtils;

public final class IdResultHandler implements IdCallback {

    public final OaIdUtils.OaIdCallback callback;

	public IdResultHandler(OaIdUtils.OaIdCallback callback) {
		this.callback = callback;
	}

    public void onResult(String oaid) {
        // A null ID is stored as an empty string, and NotifySucceededTask reads OaidHolder when it
        // runs, not at the time of this call.
        OaidHolder.oaid = oaid != null ? oaid : "";
        if (callback != null) {
            ImmediateTaskQueue.DEFAULT.postTask(new NotifySucceededTask(callback));
        }
    }

    public void onError(Throwable cause) {
        Logger2.debug("", String.valueOf(cause));
        if (callback != null) {
            // The failure reaches the callback after two posts, with whatever OaidHolder.oaid
            // holds at that time.
            ImmediateTaskQueue.DEFAULT.postTask(new PostFailedNotifyTask(callback));
        }
    }
}
