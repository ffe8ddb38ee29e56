/*
 * OAID source that queries the cn.nubia.identity content provider, on Android 10 and later only.
 * fetchOaid does the query and throws on failure. getOaid wraps it for direct use, and requestOaid
 * runs it on a background thread through NubiaIdTask.
 */
package device.oaid;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.teemo.base.OaidException;

import app.misc.util.ThreadUtils;
import app.pay.CommonUtils;

public final class NubiaIdProvider implements IdProvider {
	public final Context context;

	public NubiaIdProvider(Context context) {
		this.context = context;
	}

	@Override
	public String getOaid() {
        // Blocks the calling thread on the provider query; any Throwable yields an empty string.
        String oaid = "";
        try {
            oaid = fetchOaid();
        } catch (Throwable ignored) {
        }
        return oaid;
	}

	@Override
	public void requestOaid(final IdCallback callback) {
		ThreadUtils.runOnBackground(new NubiaIdTask(this, callback));
	}

	@SuppressLint("AnnotateVersionCheck")
	@Override
	public boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	}

	@Override
	public boolean isAsync() {
		return true;
	}

	public final String fetchOaid() {
		Context context = this.context;
		// A null context returns an empty string rather than throwing, so NubiaIdTask reports it
		// as a success with an empty ID.
		if (context == null) {
			return "";
		}
		if (!isAvailable()) {
			String message = "Only supports Android 10.0 and above for Nubia";
			CommonUtils.logOah(message);
			throw new OaidException(message);
		}
		try {
			Uri uri = Uri.parse("content://cn.nubia.identity/identity");
			ContentResolver resolver = this.context.getContentResolver();
			ContentProviderClient client = resolver.acquireContentProviderClient(uri);
			if (client == null) {
				return "";
			}
			Bundle bundle = client.call("getOAID", null, null);
			client.close();

			if (bundle == null) {
				throw new OaidException("OAID query failed: bundle is null");
			}
			// A missing code reads as -1, which is treated like any other nonzero code.
			int code = bundle.getInt("code", -1);

			String oaid = "";
			if (code == 0) {
				String string = bundle.getString("");
				if (string != null) {
					oaid = string;
				}
			}
			// For example, code 3 skips the lookup, so oaid stays empty and the exception carries
			// the bundle's message, or "null" when the bundle has none.
			if (oaid.length() == 0) {
				throw new OaidException("OAID query failed: " + bundle.getString("message"));
			}
			CommonUtils.logOah("OAID query success: " + oaid);

			return oaid;
		} catch (Exception e) {
			// Any Exception from the query is logged and rethrown wrapped in an OaidException.
			CommonUtils.logOah(e);
			throw new OaidException(e);
		}
	}
}
