// Stand-in for the China Mobile one-click login SDK (com.cmic.gen.sdk.auth), which no registry
// serves. The carrier gateway is not reachable here, so no token is ever issued; results are handed
// to the caller's callback as the SDK does.
package com.cmic.gen.sdk.auth;

import android.content.Context;

import com.cmic.gen.sdk.AuthCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthHelper {
    private static AuthHelper instance;

    public static synchronized AuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthHelper();
        }
        return instance;
    }

    /** Answers callback with resultCode and resultDesc, plus the fields of extra if given. */
    public void callBackResult(String resultCode, String resultDesc, AuthCallback callback, JSONObject extra) {
        JSONObject result = new JSONObject();
        try {
            if (extra != null) {
                for (java.util.Iterator<String> it = extra.keys(); it.hasNext(); ) {
                    String key = it.next();
                    result.put(key, extra.get(key));
                }
            }
            result.put("resultCode", resultCode);
            result.put("resultDesc", resultDesc);
        } catch (JSONException e) {
            callback.getReport().exceptions.add(e);
        }
        callback.onGetTokenComplete(0, result);
    }
}
