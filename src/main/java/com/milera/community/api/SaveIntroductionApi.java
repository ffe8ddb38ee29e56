/*
 * Saves the user's self-description on the server and stores the returned User locally. The text
 * is sent as description along with uid. On a successful reply, parseResponse writes the returned
 * User to the local user table.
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

public class SaveIntroductionApi extends SimpleApi<User> {

    public SaveIntroductionApi() {
        super("http://api.community.example/client/v2.1/saveMemberDescription.do");
    }

    public void setUserId(int userId) {
        putParam("uid", userId);
    }

    public void setIntroduction(String introduction) {
        // Sent under the key description, not introduction.
        putParam("description", introduction);
    }

    @Override
    protected SimpleApiResponse<User> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<User> response = new SimpleApiResponse<User>();
        response.setFrom(from);

        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<SimpleResponse<User>>() {
        }.getType();
        SimpleResponse<User> entity = gson.fromJson(content, type);

        response.setEntity(entity);

        // Skipped when the entity is null or not ok, so only a confirmed save updates the cached
        // user.
        if (entity != null && entity.isOk()) {
            User user = entity.getData();
            DatabaseManager.getInstance().tablesUser.insertOrUpdate(user);
        }

        return response;
    }

}
