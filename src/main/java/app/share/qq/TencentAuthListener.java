/*
 * Tencent UI listener base class that logs each completed response and forwards only JSONObject
 * responses to an overridable hook, which does nothing by default.
 */
package app.share.qq;

import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

/**
 * Tencent UI listener that hands JSON responses to {@link #handleJsonResponse(JSONObject)}.
 */

public abstract class TencentAuthListener implements IUiListener {

	@Override
	public void onComplete(Object response) {
		SNSLog.a("Tencent:response" + (response != null ? response.toString() : null));
		// Responses that are null or not a JSONObject are logged and then dropped without reaching
		// handleJsonResponse.
		if ((response instanceof JSONObject)) {
			JSONObject jsonResponse = (JSONObject) response;
			handleJsonResponse(jsonResponse);
		}
	}

	public void handleJsonResponse(JSONObject jsonResponse) {

	}

	@Override
	public void onWarning(int code) {

	}
}
