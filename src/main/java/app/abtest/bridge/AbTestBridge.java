package app.abtest.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import analytics.core.AnalyticsFacade;
import analytics.params.ParamEvent;
import app.abtest.ABTestingManager;
import app.webview.command.PermissionRequester;
import app.webview.command.ResultCallback;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Joins the web pages' A/B and event protocols to the app's A/B testing and analytics (set as the
 * web layer's defaults by TeemoInitializer): the page asks the A/B codes the device is in
 * (checkPermissions), marks codes as in testing (requestPermissions), and reports events
 * (onResult: type, source, event id and params).
 */
public final class AbTestBridge implements PermissionRequester, ResultCallback {

    /** Marks each of {@code requestCodes} as in testing for this device. */
    @Override
    public Object requestPermissions(Context context, int[] requestCodes, Continuation<? super Unit> continuation) {
        if (requestCodes != null && requestCodes.length > 0) {
            SparseBooleanArray codes = new SparseBooleanArray(requestCodes.length);
            for (int code : requestCodes) {
                codes.put(code, true);
            }
            ABTestingManager.setCodesInTesting(context, codes);
        }
        return Unit.INSTANCE;
    }

    /** The A/B codes the device is in, published codes left out when {@code checkDeniedStatus}. */
    @Override
    public Object checkPermissions(Context context, boolean checkDeniedStatus, Continuation<? super int[]> $completion)
            throws JSONException {
        String info = ABTestingManager.getAbInfo(context, checkDeniedStatus, false, 0);
        if (TextUtils.isEmpty(info)) {
            return new int[0];
        }
        JSONArray array = new JSONObject(info).optJSONArray("ab_codes");
        List<Integer> codes = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null && item.has("code")) {
                    codes.add(item.optInt("code"));
                }
            }
        }
        int[] result = new int[codes.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = codes.get(i);
        }
        return result;
    }

    /** An event a page reported: recorded by the analytics client. */
    @Override
    public void onResult(int type, int source, String eventId, Map<String, String> params) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        List<ParamEvent.Param> list = new ArrayList<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                list.add(new ParamEvent.Param(entry.getKey(), entry.getValue()));
            }
        }
        AnalyticsFacade.trackEvent(type, source, eventId, list.toArray(new ParamEvent.Param[0]));
    }
}
