/*
 * OkHttp interceptor that adds the bizName value held in ImHttp to each outgoing request before
 * passing it down the chain. GET requests get it as a query parameter. POST requests with a form
 * body get it as a form field. Other methods, and POST bodies that are not forms, pass through
 * unchanged. A null or empty bizName adds nothing, though GET URLs are still rebuilt.
 */
package app.im.net;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class BizNameInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String method = request.method();

        if (method.equals("GET")) {
            HttpUrl.Builder httpBuilder = request.url().newBuilder();
            if (!TextUtils.isEmpty(ImHttp.bizName))
                httpBuilder.addQueryParameter("bizName", ImHttp.bizName);

            request = request.newBuilder().url(httpBuilder.build()).build();
        } else if (method.equals("POST")) {
            RequestBody requestBody = request.body();
            if (requestBody instanceof FormBody) {
                // bizName goes in first, so a bizName field already in the form overwrites it. The
                // HashMap then emits fields in its own order rather than the original order.
                // Repeated field names keep only their last value.
                Map<String, String> formMap = new HashMap<>();
                if (!TextUtils.isEmpty(ImHttp.bizName))
                    formMap.put("bizName", ImHttp.bizName);

                FormBody.Builder formBuilder = new FormBody.Builder();
                FormBody formBody = (FormBody) requestBody;
                for (int i = 0; i < formBody.size(); i++) {
                    formMap.put(formBody.name(i), formBody.value(i));
                }
                Set keySet = formMap.entrySet();
                Iterator iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    formBuilder.add((String) entry.getKey(), (String) entry.getValue());
                }

                request = request.newBuilder().post(formBuilder.build()).build();
            }
        }

        return chain.proceed(request);
    }
}
