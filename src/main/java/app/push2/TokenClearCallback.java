/*
 * Handles the response to a token-clear request. When the JSON body has code 1, it deletes the
 * token files listed in tokens; any other code, a network failure or a parse error is only logged.
 */
package app.push2;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import app.pay.CommonUtils;

public class TokenClearCallback implements Callback {
    public final List tokens;

    public TokenClearCallback(List tks) {
        tokens = tks;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        PushUtils.getLogger().e("reqTokenClear failure", e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        try {
            // string() consumes the body, so it is read once and the same text is used for both
            // logging and parsing.
            String rspBody = response.body().string();
            PushUtils.getLogger().d("reqTokenClear response=" + rspBody);
            JSONObject result = new JSONObject(rspBody);
            int statusCode = result.optInt("code");
            if (statusCode != 1) {
                return;
            }
            PushUtils.getLogger().d("reqTokenClear done");
            CommonUtils.deleteTokenFiles(PushGlobals.appContext, tokens);
        } catch (Exception e) {
            PushUtils.getLogger().e("reqTokenClear failure2", e);
        }
    }
}
