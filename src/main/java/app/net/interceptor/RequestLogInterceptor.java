/*
 * Parses each HTTP 200 response body as JSON and never alters or rejects the response. Parse
 * errors are printed and swallowed, and the same Response object is returned. It shares the
 * form-logging block and ".com" path trimming with ErrorCodeInterceptor, but reads error_code
 * instead of errorCode and throws nothing.
 */
package app.net.interceptor;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public final class RequestLogInterceptor extends ResponseInterceptor {

    @Override
    public Response handleResponse(Response response, String url, String responseBody) {
        JSONObject jSONObject = null;
        try {
            // A non-JSON body or a JSON array throws JSONException here, which the outer handler
            // catches.
            jSONObject = new JSONObject(responseBody);
            try {

                if (Intrinsics.areEqual("release", "debug")) {
                    // Insertion-ordered, so logged parameters keep the form's field order.
                    Map hashMap = new LinkedHashMap();
                    Request response2 = response.request();
                    RequestBody response2Body = response2 != null ? response2.body() : null;
                    if (response2Body != null) {
                        if (response2Body instanceof FormBody) {
                            // Only url-encoded form bodies are logged; multipart or raw bodies
                            // leave the map empty.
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

                            // Drops everything up to and including the first ".com"; when it is
                            // absent, indexOf gives -1 and the substring starts at index 3.
                            String substring = url.substring(StringsKt.indexOf(url, ".com", 0, false) + 4);
                            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
                            // Logs names and values in their encoded form, not decoded.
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
            String errorCode = jSONObject.optString("error_code");
            jSONObject.optString("msg", "");
            Intrinsics.areEqual(errorCode, "0");
        }
        Intrinsics.checkNotNull(response);
        return response;
    }
}
