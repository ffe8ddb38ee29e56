/*
 * Asks the passport service for a user's registration status and third-party bindings, decoding
 * the reply directly into UserRegisterStatus rather than a status envelope. parseResponse builds
 * the SimpleResponse itself: code 0 when the result field is true, 1 otherwise, with the reply's
 * code as description and the decoded object as data. decode fills the binding flags before that.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.UserRegisterStatus;

import java.lang.reflect.Type;

public class UserRegisterStatusApi extends SimpleApi<UserRegisterStatus> {
    private static final String TAG = "UserRegisterStatusApi";

    public UserRegisterStatusApi() {
        super("https://passport.community.example/get_user_reg_jsonp.do", false);
    }

    public void setUserId(int userId) {
        putParam("userId", userId);
    }

    @Override
    protected SimpleApiResponse<UserRegisterStatus> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<UserRegisterStatus> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<UserRegisterStatus>(){}.getType();
        UserRegisterStatus result = gson.fromJson(content, type);
        // decode accepts null, so it can run before the null checks below.
        decode(result);
        SimpleResponse<UserRegisterStatus> entity = new SimpleResponse<>();
        // A null parse yields status 1 with a fixed description and null data.
        if((result != null) && result.result) {
            entity.setStatusCode(0);
        } else {
            entity.setStatusCode(1);
        }
        if(result != null) {
            entity.setStatusDesc(result.code);
        } else {
            entity.setStatusDesc("UserRegisterStatusApi result is null.");
        }
        entity.setData(result);
        response.setEntity(entity);
        return response;
    }

    /**
     * Sets the third-party binding flags from the ';'-separated site ids.
     */
    private void decode(UserRegisterStatus result) {
        // A thirdSiteId of "-1" or empty is skipped, leaving every flag at its default; otherwise
        // "2;6", for example, sets isBindSina and isBindWechat, and unknown ids are ignored.
        if(result != null && !"-1".equals(result.thirdSiteId) && !Objects.isEmpty(result.thirdSiteId)) {
            String[] arr = result.thirdSiteId.split(";");
            for(String item : arr) {
                if("2".equals(item)) {
                    result.isBindSina = true;
                } else if("3".equals(item)) {
                    result.isBindQQ = true;
                } else if("6".equals(item)) {
                    result.isBindWechat = true;
                }
            }
        }
    }

}
