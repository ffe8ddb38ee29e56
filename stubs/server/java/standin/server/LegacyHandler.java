// Part of the stand-in backend server (see StandInServer): the older generation's community API
// (com.milera.community.data.api.ApiInterface under /v2/api/, answered in its {code,msg,data}
// envelope), from what clients stored before.
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Older APIs of the legacy area: the hot search words, a member's profile. */
final class LegacyHandler implements Handler {

    private final Store store;

    LegacyHandler(Store store) {
        this.store = store;
    }

    /** The older API's envelope: {"code":0,"msg":"","data":...}. */
    static String ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "");
        o.add("data", Envelope.GSON.toJsonTree(data));
        return Envelope.GSON.toJson(o);
    }

    /** The {statusCode,statusDesc,data} envelope of the request-pool api (com.milera.community.api). */
    static String status(int code, String desc, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code);
        o.addProperty("statusDesc", desc);
        o.add("data", Envelope.GSON.toJsonTree(data));
        return Envelope.GSON.toJson(o);
    }

    /** The request-pool api posts its parameters as JSON in the form field "key". */
    static JsonObject keyParams(Routes.Request request) throws java.io.IOException {
        String key = Routes.parse(request.bodyText()).get("key");
        return key == null || key.isEmpty() ? new JsonObject() : Envelope.GSON.fromJson(key, JsonObject.class);
    }

    @Override
    public void register(Routes routes) {
        // One member's profile (UserInfoApi), from the users the server holds.
        routes.add("POST", "/client/v2.1/getMemberInfo.do", request -> {
            JsonObject params = keyParams(request);
            int mid = params.has("mid") ? params.get("mid").getAsInt() : 0;
            synchronized (store) {
                Map<String, Object> user = store.users.get(mid);
                if (user == null) {
                    return Routes.Response.json(status(1, "no such member", null));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("id", mid);
                data.put("name", user.get("username"));
                data.put("face", user.get("avatar"));
                return Routes.Response.json(status(0, "", data));
            }
        });

        // The most searched words first (searches made through any search API), at most ten.
        routes.add("GET", "/v2/api/nav/getRecentWordAndHotWords.json", request -> {
            synchronized (store) {
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (int i = store.searches.size() - 1; i >= 0; i--) {
                    counts.merge((String) store.searches.get(i)[1], 1, Integer::sum);
                }
                List<String> hot = new ArrayList<>(counts.keySet());
                hot.sort((a, b) -> counts.get(b) - counts.get(a));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("hws", hot.subList(0, Math.min(10, hot.size())));
                return Routes.Response.json(ok(data));
            }
        });
    }
}
