/*
 * Logs in with a third-party open id, platform number and token expiry, then derives the local
 * user from the token in the reply. parseResponse parses the flat ThirdLoginResult and lets
 * decodeUserIdFromToken overwrite its result flag and user fields. Only after that does it map
 * result to status 0 or 1, so the server's own result value does not decide the status.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.androidxx.AxxLog;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.encrypt.EncryptManager;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.ThirdLoginResult;

import java.lang.reflect.Type;

public class ThirdLoginApi extends SimpleApi<ThirdLoginResult> {

    private static final String TAG = "ThirdLoginApi";

    public ThirdLoginApi() {
        super("https://passport.community.example/thirdLogin_api.do", false);
    }

    public void setOpenId(String openId) {
        putParam("thirdId", openId);
    }

    public void setPlatform(int platform) {
        putParam("siteId", String.valueOf(platform));
    }

    public void setExpires(String expires) {
        putParam("tokenExpireIn", expires);
    }

    @Override
    protected SimpleApiResponse<ThirdLoginResult> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<ThirdLoginResult> baseResponse = new SimpleApiResponse<ThirdLoginResult>();
        baseResponse.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<ThirdLoginResult>() {
        }.getType();
        ThirdLoginResult loginResult = (ThirdLoginResult) gson.fromJson(content, type);
        // Must run before the status is chosen below, because it replaces loginResult.result.
        decodeUserIdFromToken(loginResult);
        SimpleResponse<ThirdLoginResult> response = new SimpleResponse<ThirdLoginResult>();
        if (loginResult != null && loginResult.result) {
            response.setStatusCode(0);
        } else {
            response.setStatusCode(1);
        }
        if (loginResult != null) {
            response.setStatusDesc(loginResult.msg);
        } else {
            response.setStatusDesc("ThirdLoginApi login result is null.");
        }
        response.setData(loginResult);
        baseResponse.setEntity(response);
        return baseResponse;
    }

    /**
     * Shape of the JSON inside the decoded token; only userId and username are read.
     */
    private static class UserInfo {
        public int userId;
        public String username;
    }

    private void decodeUserIdFromToken(ThirdLoginResult loginResult) {
        if (loginResult == null) {
            return;
        }
        // An empty token counts as success with user id 0. Callers that see status 0 must still
        // check for id 0 before treating the login as a real account.
        if (Objects.isEmpty(loginResult.TOKEN)) {
            // 如果发现未获取token的情况，也按着成功处理，然后树立用户Id值为0
            loginResult.result = true;
            loginResult.userId = 0;
        } else {
            // Starts as failure, so any exception during decoding or parsing leaves the login
            // failed. This includes a null userInfo when the decoded text is empty.
            loginResult.result = false;
            try {
                String token = loginResult.TOKEN;
                AxxLog.d(TAG + " decode userId form token");
                String json = EncryptManager.getInstance(). decode(token);
                AxxLog.d(TAG + " decode userId form token result : " + json);

                Gson gson = new Gson();
                UserInfo userInfo = gson.fromJson(json, UserInfo.class);
                loginResult.userId = userInfo.userId;
                loginResult.username = userInfo.username;
                // Success needs both a positive id and a non-empty name. For example, id 57 with
                // an empty name gives false, and id 0 with any name also gives false.
                loginResult.result = loginResult.userId > 0 && !Objects.isEmpty(loginResult.username);
                AxxLog.d(TAG + " decode gson userId:" + loginResult.userId + ", username:" + loginResult.username + ", result:" + loginResult.result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
