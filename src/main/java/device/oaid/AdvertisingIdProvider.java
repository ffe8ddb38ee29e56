/*
 * Advertising-ID source backed by the AdvertisingIdClient library. fetchAdId does the lookup.
 * getOaid calls it on the caller's thread and hides failures, while requestOaid runs it on a
 * background thread through AdIdTask.
 */
package device.oaid;

import android.content.Context;

import com.hihonor.ads.identifier.AdvertisingIdClient;
import com.teemo.base.OaidException;

import app.misc.util.ThreadUtils;
import app.pay.CommonUtils;

public final class AdvertisingIdProvider implements IdProvider {
	public final Context context;

	public AdvertisingIdProvider(Context context) {
		this.context = context;
	}

    @Override
    public String getOaid() {
        // Any failure yields the empty string, so an empty result means no ID could be read.
        String oaid = "";
        try {
            oaid = fetchAdId();
        } catch (Throwable ignored) {
        }
        return oaid;
    }

	@Override
	public void requestOaid(IdCallback callback) {
		// With a null context nothing is scheduled and the callback is never called.
		if (context != null) {
			ThreadUtils.runOnBackground(new AdIdTask(this, callback));
		}
	}

	@Override
	public boolean isAvailable() {
        return AdvertisingIdClient.isAdvertisingIdAvailable(context);
	}

	@Override
	public boolean isAsync() {
		return true;
	}

	public final String fetchAdId() {
		try {
			AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
			if (info == null) {
				throw new OaidException("Advertising identifier info is null");
			}
			// When info.isLimit is set, the ID is refused and reported as an error.
			if (info.isLimit) {
				throw new OaidException("User has disabled advertising identifier");
			}
            String oaid = info.id;
			return oaid;
		} catch (Exception e) {
			// Any Exception from the lookup is logged and rethrown wrapped in an OaidException, so
			// callers handle one exception type.
			CommonUtils.logOah(e);
			throw new OaidException(e);
		}
	}
}
