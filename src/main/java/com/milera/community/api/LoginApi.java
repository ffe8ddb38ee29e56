/*
 * Logs in against the passport service and turns its reply into a LoginResult. The constructor
 * fixes the app parameters; callers add credentials with setUsername and setPassword, or a
 * third-party id with setOpenId and setPlatform. parseResponse reads msg and redirectUrl from the
 * JSON, then decodeUserIdFromToken pulls a token out of the redirect URL, decodes it through
 * EncryptManager and reads userId and username from the decoded JSON. Status code 0 is reported
 * only when that decoded identity is usable; every other outcome is code 1.
 */
package com.milera.community.api;

import android.net.Uri;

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
import com.milera.community.api.entity.LoginResult;

import java.lang.reflect.Type;

/**
 * 登录接口
 */
public class LoginApi extends SimpleApi<LoginResult> {

    private static final String TAG = "LoginApi";

    public LoginApi() {
        super("https://passport.community.example/login_jsonp_active.do", false);
        putParam("appId", "YOUR_APP_ID");
        putParam("service", "http://www.community.example");
        putParam("appLogin", "http://www.community.example/tologin.do");
    }

    public void setUsername(String username) {
        putParam("username", username);
    }

    public void setPassword(String password) {
        putParam("password", password);
    }

    public void setOpenId(String openId) {
        putParam("thirdId", openId);
    }

    public void setPlatform(int platform) {
        // The platform number is sent as a string under siteId.
        putParam("siteId", String.valueOf(platform));
    }

    @Override
    protected SimpleApiResponse<LoginResult> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<LoginResult> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<LoginResultHelper>() {
        }.getType();
        LoginResultHelper loginResultHelper = gson.fromJson(content, type);
        LoginResult loginResult = decodeUserIdFromToken(loginResultHelper);
        SimpleResponse<LoginResult> entity = new SimpleResponse<>();
        // loginResult.result is true only when decoding gave a positive userId and a non-empty
        // username, so a reply whose token cannot be decoded becomes code 1 whatever the server
        // said.
        if (loginResult != null && loginResult.result) { // 登录成功
            entity.setStatusCode(0);
        } else { // 登录失败
            entity.setStatusCode(1);
        }
        if (loginResult != null) {
            // On success msg is never copied from the server, so the description is then whatever
            // LoginResult holds by default.
            entity.setStatusDesc(loginResult.msg);
        } else {
            entity.setStatusDesc("LoginApi login result is null.");
        }
        // The result is attached even on failure so callers can read msg; it is null only when the
        // body parsed to nothing.
        entity.setData(loginResult);
        response.setEntity(entity);
        return response;
    }

    /**
     * Returns null only for a null helper; otherwise a LoginResult that starts as failed and is
     * marked successful only at the end of the try block.
     */
    private LoginResult decodeUserIdFromToken(LoginResultHelper loginResultHelper) {
        LoginResult loginResult = null;
        if (loginResultHelper != null) {
            loginResult = new LoginResult();
            loginResult.result = false;
            try {
                Uri uri = Uri.parse(loginResultHelper.redirectUrl);
                // The upper-case TOKEN parameter is tried first; lower-case token is the fallback
                // when it is missing or empty.
                String token = uri.getQueryParameter("TOKEN");
                if (Objects.isEmpty(token)) {
                    token = uri.getQueryParameter("token");
                }
                AxxLog.d("LoginApi decode userId form token");
                String result = EncryptManager.getInstance().decode(token);
                AxxLog.d("LoginApi decode userId form token result : " + result);
                Gson gson = new Gson();
                // Any exception from here on, such as a token that does not decode or JSON that
                // parses to null, is caught below; fields assigned before the failure keep their
                // values but result stays false.
                UserInfo userInfo = gson.fromJson(result, UserInfo.class);
                loginResult.userId = userInfo.userId;
                loginResult.username = userInfo.username;
                loginResult.TOKEN = token;
                // Example: userId 0, or an empty username, gives false even though decoding itself
                // succeeded.
                loginResult.result = (loginResult.userId > 0 && !Objects.isEmpty(loginResult.username));
                AxxLog.d("LoginApi decode gson userId:" + loginResult.userId + ", username:" + loginResult.username + ", result:" + loginResult.result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The server's message is kept only for failures, covering both a rejected login and a
            // token that could not be decoded.
            if (!loginResult.result) {
                loginResult.msg = loginResultHelper.msg;
            }
        }
        return loginResult;
    }

    /**
     * Shape of the decoded token JSON; only these two fields are read.
     */
    private static class UserInfo {
        public int userId;
        public String username;
    }

    /**
     * Shape of the login reply; Gson ignores any other fields.
     */
    private static class LoginResultHelper {
        public String msg;
        public String redirectUrl;
    }
}
