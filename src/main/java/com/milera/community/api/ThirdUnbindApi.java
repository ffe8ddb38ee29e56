/*
 * Unbinds a platform's third-party account from a user id on the passport service, sending the
 * platform as a string and the user id as an int. parseResponse reads the flat result/msg reply
 * and rewraps it as a SimpleResponse carrying a Boolean success flag, so callers get the same
 * status shape as the wrapped APIs.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;

import java.lang.reflect.Type;

public class ThirdUnbindApi extends SimpleApi<Boolean> {

    private static final String TAG = "ThirdUnbindApi";

    private static class UnbindResult {

        public boolean result;
        public String msg;
    }

    public ThirdUnbindApi() {
        super("https://passport.community.example/thirdUnbind_api.do", false);
    }

    public void setPlatform(int platform) {
        putParam("siteId", String.valueOf(platform));
    }

    public void setUserId(int userId) {
        putParam("userId", userId);
    }

    @Override
    protected SimpleApiResponse<Boolean> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<Boolean> baseResponse = new SimpleApiResponse<Boolean>();
        baseResponse.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<UnbindResult>() {
        }.getType();
        UnbindResult unbindResult = (UnbindResult) gson.fromJson(content, type);
        SimpleResponse<Boolean> response = new SimpleResponse<Boolean>();
        // Status 0 only when the body parsed and result is true. An empty body (Gson yields null)
        // or a false result gives 1, and when nothing parsed the fixed text below takes the place
        // of msg.
        if (unbindResult != null && unbindResult.result) {
            response.setStatusCode(0);
        } else {
            response.setStatusCode(1);
        }
        if (unbindResult != null) {
            response.setStatusDesc(unbindResult.msg);
        } else {
            response.setStatusDesc("ThirdUnbindApi result is null.");
        }
        // Data repeats the status as a Boolean: it is true exactly when the status is 0.
        response.setData(unbindResult != null && unbindResult.result);
        baseResponse.setEntity(response);
        return baseResponse;
    }
}
