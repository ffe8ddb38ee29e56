/*
 * Saves a user's signature text on the server and, on an OK reply, upserts the returned user into
 * the local user table. The id and text are set as request parameters first, and parseResponse
 * unwraps the JSON and performs the local write.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.User;
import com.milera.community.database.DatabaseManager;

import java.lang.reflect.Type;

public class SaveSignApi extends SimpleApi<User> {

    public SaveSignApi() {
        super("http://api.community.example/client/v2.1/saveMemberSign.do");
    }

    public void setUserId(int userId) {
        putParam("uid", userId);
    }

    public void setSign(String sign) {
        // The text goes out under the parameter name signature, not sign.
        putParam("signature", sign);
    }

    @Override
    protected SimpleApiResponse<User> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<User> baseResponse = new SimpleApiResponse<User>();
        baseResponse.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<User>>() {
        }.getType();
        SimpleResponse<User> response = (SimpleResponse<User>) gson.fromJson(content, type);
        baseResponse.setEntity(response);
        // The write uses the user object from the reply, not the text that was sent, so the local
        // row holds whatever the server stored.
        if (response != null && response.isOk()) {
            DatabaseManager.getInstance().tablesUser.insertOrUpdate(response.getData());
        }
        return baseResponse;
    }
}
