/*
 * Checks each HTTP 200 response body against the server's JSON envelope and turns failures into
 * ApiException. The override may throw only IOException types, so ApiException propagates out of
 * the OkHttp chain to whoever made the request. Bodies that are not JSON objects pass through
 * untouched. Certain error codes also log the user out before the exception is raised.
 */
package app.net.interceptor;

import android.text.TextUtils;

import app.base.util.ViewUtils;

import com.blankj.utilcode.util.LogUtils;
import com.milera.core.lotus.CoreToAppLotusApi;
import com.milera.core.net.ApiException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public final class ErrorCodeInterceptor extends ResponseInterceptor {

    @Override
    public Response handleResponse(Response response, String url, String responseBody) throws ApiException {

        // Stays null when parsing fails, which skips every check below and returns the response as
        // is.
        JSONObject jSONObject = null;
        try {
            jSONObject = new JSONObject(responseBody);
            try {

                if (Intrinsics.areEqual("release", "debug")) {
                    // Collects the request's form fields in insertion order for the log lines
                    // below.
                    Map hashMap = new LinkedHashMap();

                    Request response2 = response.request();
                    RequestBody response2Body = response2 != null ? response2.body() : null;
                    if (response2Body != null) {
                        if (response2Body instanceof FormBody) {
                            if (((FormBody) response2Body).size() > 0) {
                                int size = ((FormBody) response2Body).size();
                                for (int index = 0; index < size; index++) {
                                    String encodedName = ((FormBody) response2Body).encodedName(index);
                                    Intrinsics.checkNotNullExpressionValue(encodedName, "resBody.encodedName(index)");

                                    String encodedValue = ((FormBody) response2Body).encodedValue(index);
                                    Intrinsics.checkNotNullExpressionValue(encodedValue, "resBody.encodedValue(index)");

                                    hashMap.put(encodedName, encodedValue);
                                }
                            }
                        }
                    }

                    synchronized (hashMap) {
                        if (!TextUtils.isEmpty(url)) {
                            Intrinsics.checkNotNull(url);

                            // Keeps the text after the first ".com", so a URL whose host ends in
                            // .com followed by /v1/list gives "/v1/list". Without ".com" the index
                            // is -1 and the first three characters are dropped.
                            String substring = url.substring(StringsKt.indexOf(url, ".com", 0, false) + 4);
                            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");

                            LogUtils.d(substring + " 接口请求参数", com.blankj.utilcode.util.GsonUtils.toJson(hashMap));
                            LogUtils.json(substring, responseBody);
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        if (jSONObject != null) {
            // optString returns "" when the key is missing, so a body without errorCode fails the
            // "0" test below and is rejected.
            String errorCode = jSONObject.optString("errorCode");
            String msg = jSONObject.optString("msg", "");
            // A missing success flag counts as true, which leaves the decision to errorCode alone.
            boolean success = jSONObject.optBoolean("success", true);

            if (errorCode != null) {
                // The hash codes pre-filter before equals. "no login", "2205" and "token expired"
                // each call loginOut, and all three still reach the throw below because none
                // equals "0".
                int hashCode = errorCode.hashCode();
                if (hashCode != -816448438) {
                    if (hashCode != 1539141) {
                        if (hashCode == 1769599998 && errorCode.equals("token expired")) {
                            ViewUtils.getApi(CoreToAppLotusApi.class).loginOut();
                        }
                    } else if (errorCode.equals("2205")) {
                        ViewUtils.getApi(CoreToAppLotusApi.class).loginOut();
                    }
                } else if (errorCode.equals("no login")) {
                    ViewUtils.getApi(CoreToAppLotusApi.class).loginOut();
                }
            }

            // Passes only when errorCode is exactly "0" and success is not false; e.g.
            // {"errorCode":"0","success":false} throws ApiException("0", msg).
            if (!Intrinsics.areEqual(errorCode, "0") || !success) {
                Intrinsics.checkNotNullExpressionValue(errorCode, "code");
                Intrinsics.checkNotNullExpressionValue(msg, "msg");
                throw new ApiException(errorCode, msg);
            }
        }
        Intrinsics.checkNotNull(response);
        return response;
    }
}
