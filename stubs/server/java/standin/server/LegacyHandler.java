// Part of the stand-in backend server (see StandInServer): the older generation's community API
// (com.milera.community.data.api.ApiInterface under /v2/api/, answered in its {code,msg,data}
// envelope), from what clients stored before.
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Older APIs of the legacy area: the hot search words, a member's profile, the notices list,
 * a member's follows and fans. */
final class LegacyHandler implements Handler {

    /** The older notice types (SwipeNoticeViewHolder) of the notification kinds the store holds, and their names. */
    private static final Map<String, Integer> NOTICE_TYPES = new LinkedHashMap<>();
    private static final Map<String, String> NOTICE_NAMES = new LinkedHashMap<>();

    static {
        NOTICE_TYPES.put("reviewed", 3);
        NOTICE_NAMES.put("reviewed", "评论");
        NOTICE_TYPES.put("liked", 8);
        NOTICE_NAMES.put("liked", "喜欢");
        NOTICE_TYPES.put("system", 9);
        NOTICE_NAMES.put("system", "通知");
        NOTICE_TYPES.put("bulletin", 1);
        NOTICE_NAMES.put("bulletin", "公告");
        NOTICE_TYPES.put("chat", 6);
        NOTICE_NAMES.put("chat", "私信");
    }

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
        // One member's profile (UserInfoApi), from the users the server holds; a member asking for
        // their own profile before completing it (a new account, "register") hears 2204.
        routes.add("POST", "/client/v2.1/getMemberInfo.do", request -> {
            JsonObject params = keyParams(request);
            int mid = params.has("mid") ? params.get("mid").getAsInt() : 0;
            int uid = params.has("uid") ? params.get("uid").getAsInt() : 0;
            synchronized (store) {
                Map<String, Object> user = store.users.get(mid);
                if (user == null) {
                    return Routes.Response.json(status(1, "no such member", null));
                }
                if (uid == mid && Boolean.TRUE.equals(user.get("register"))) {
                    return Routes.Response.json(status(2204, "请完善个人资料", null));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("id", mid);
                data.put("name", user.get("username"));
                data.put("face", user.get("avatar"));
                return Routes.Response.json(status(0, "", data));
            }
        });

        // The older notices list (NoticesApi): one row per kind of the notifications held, the
        // latest one's sender and text with the kind's unread count, paged as the client asks.
        routes.add("POST", "/client/v2.1/getMessageList.do", request -> {
            JsonObject page = keyParams(request).getAsJsonObject("page");
            int pageSize = page != null && page.has("pageSize") ? page.get("pageSize").getAsInt() : 10;
            int pageNo = page != null && page.has("pageNo") ? page.get("pageNo").getAsInt() : 1;
            synchronized (store) {
                Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
                List<Map<String, Object>> records = new ArrayList<>(store.messages.values());
                for (int i = records.size() - 1; i >= 0; i--) {
                    Map<String, Object> m = records.get(i);
                    Integer type = NOTICE_TYPES.get(m.get("kind"));
                    if (type == null) {
                        continue;
                    }
                    Map<String, Object> row = rows.get(m.get("kind"));
                    if (row == null) {
                        row = new LinkedHashMap<>();
                        Object from = m.containsKey("fromUserId") ? m.get("fromUserId") : m.get("userId");
                        row.put("mid", from == null ? 0 : from);
                        row.put("type", type);
                        row.put("name", NOTICE_NAMES.get(m.get("kind")));
                        row.put("fromName", m.get("username"));
                        Object text = m.containsKey("content") ? m.get("content") : m.containsKey("operateMsg") ? m.get("operateMsg") : m.get("title");
                        row.put("context", text == null ? "" : String.valueOf(text));
                        row.put("count", 0);
                        rows.put((String) m.get("kind"), row);
                    }
                    if (!Boolean.TRUE.equals(m.get("read"))) {
                        row.put("count", (Integer) row.get("count") + 1);
                    }
                }
                return Routes.Response.json(status(0, "", page(new ArrayList<>(rows.values()), pageSize, pageNo)));
            }
        });

        // A member's follows (FollowsApi) and fans (FansApi), from the follows the server holds;
        // guanzhu tells whether the asking member (uid) follows each one.
        routes.add("POST", "/client/v2.1/myFollow.do", request -> members(keyParams(request), true));
        routes.add("POST", "/client/v2.1/myFans.do", request -> members(keyParams(request), false));

        // A member's fans in the MVP generation's page form (Api.getUserFansList, p counted from 1).
        routes.add("GET", "/v2/api/u/{userId}/fans", request -> {
            int mid = Integer.parseInt(request.pathParams.get("userId"));
            int pageSize = request.query.containsKey("ps") ? Integer.parseInt(request.query.get("ps")) : 20;
            int pageNo = request.query.containsKey("p") ? Integer.parseInt(request.query.get("p")) : 1;
            synchronized (store) {
                List<Map<String, Object>> all = new ArrayList<>();
                for (Map.Entry<Integer, List<Integer>> e : store.follows.entrySet()) {
                    Map<String, Object> user = store.users.get(e.getKey());
                    if (e.getValue().contains(mid) && user != null) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("id", e.getKey());
                        row.put("username", user.get("username"));
                        row.put("avatar", user.get("avatar"));
                        all.add(row);
                    }
                }
                return Routes.Response.json(ok(page(all, pageSize, pageNo)));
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

    private Routes.Response members(JsonObject params, boolean follows) {
        int mid = params.has("mid") ? params.get("mid").getAsInt() : 0;
        int uid = params.has("uid") ? params.get("uid").getAsInt() : 0;
        JsonObject page = params.getAsJsonObject("page");
        int pageSize = page != null && page.has("pageSize") ? page.get("pageSize").getAsInt() : 10;
        int pageNo = page != null && page.has("pageNo") ? page.get("pageNo").getAsInt() : 1;
        synchronized (store) {
            List<Integer> ids = new ArrayList<>();
            if (follows) {
                ids.addAll(store.follows.getOrDefault(mid, new ArrayList<>()));
            } else {
                for (Map.Entry<Integer, List<Integer>> e : store.follows.entrySet()) {
                    if (e.getValue().contains(mid)) {
                        ids.add(e.getKey());
                    }
                }
            }
            List<Map<String, Object>> all = new ArrayList<>();
            for (int id : ids) {
                Map<String, Object> user = store.users.get(id);
                if (user != null) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", id);
                    row.put("name", user.get("username"));
                    row.put("face", user.get("avatar"));
                    row.put("guanzhu", store.follows.getOrDefault(uid, new ArrayList<>()).contains(id));
                    all.add(row);
                }
            }
            return Routes.Response.json(status(0, "", page(all, pageSize, pageNo)));
        }
    }

    /** One page of rows in the request-pool api's page form {content,totalPages,totalElements,number,size}. */
    static Map<String, Object> page(List<Map<String, Object>> all, int pageSize, int pageNo) {
        int from = Math.min(all.size(), Math.max(0, (pageNo - 1) * pageSize));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("content", all.subList(from, Math.min(all.size(), from + pageSize)));
        data.put("totalPages", (all.size() + pageSize - 1) / pageSize);
        data.put("totalElements", all.size());
        data.put("number", pageNo);
        data.put("size", pageSize);
        return data;
    }
}
