// Part of the stand-in backend server (see StandInServer): the content and search area of the
// community API (CommunityApi: follows and the following/fans lists; further content endpoints
// join here).
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET u/{id}/follow and u/{id}/fans (the users one follows, the users who follow one), POST
 * follow/toggle-follow (the signed-in user follows or unfollows obj_id). Each listed user carries
 * the signed-in viewer's relation to it as focusStatus: 0 none, 1 the viewer follows it, 2 both
 * follow each other, 3 it follows the viewer.
 */
final class ContentHandler implements Handler {

    private final Store store;
    private final Accounts accounts;

    ContentHandler(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    @Override
    public void register(Routes routes) {
        routes.add("GET", "/v4.0.1/u/{id}/follow", request -> {
            int id = MineHandler.uid(request.pathParams.get("id"));
            Integer viewer = viewer(request);
            synchronized (store) {
                if (!store.users.containsKey(id)) {
                    return Routes.Response.json(Envelope.failure("10002", "no such user"));
                }
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Integer followee : store.follows.getOrDefault(id, new ArrayList<>())) {
                    rows.add(friend(followee, viewer));
                }
                return page(request, rows);
            }
        });
        routes.add("GET", "/v4.0.1/u/{id}/fans", request -> {
            int id = MineHandler.uid(request.pathParams.get("id"));
            Integer viewer = viewer(request);
            synchronized (store) {
                if (!store.users.containsKey(id)) {
                    return Routes.Response.json(Envelope.failure("10002", "no such user"));
                }
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map.Entry<Integer, List<Integer>> e : store.follows.entrySet()) {
                    if (e.getValue().contains(id)) {
                        rows.add(friend(e.getKey(), viewer));
                    }
                }
                return page(request, rows);
            }
        });
        routes.add("POST", "/v4.0.1/follow/toggle-follow", request -> {
            Integer viewer = viewer(request);
            if (viewer == null) {
                return Routes.Response.json(Envelope.failure("token expired", "please sign in"));
            }
            JsonObject body = body(request);
            int target = MineHandler.uid(string(body, "obj_id"));
            boolean follow = "1".equals(string(body, "follow"));
            synchronized (store) {
                if (!store.users.containsKey(target)) {
                    return Routes.Response.json(Envelope.failure("10002", "no such user"));
                }
                if (target == viewer) {
                    return Routes.Response.json(Envelope.failure("10003", "cannot follow yourself"));
                }
                if (follow) {
                    store.follow(viewer, target);
                } else {
                    List<Integer> list = store.follows.get(viewer);
                    if (list != null) {
                        list.remove(Integer.valueOf(target));
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("focusStatus", relation(viewer, target));
                return Routes.Response.json(Envelope.ok(data));
            }
        });
    }

    /** The viewer's relation to uid, as focusStatus has it. */
    private int relation(Integer viewer, int uid) {
        if (viewer == null) {
            return 0;
        }
        boolean follows = store.follows.getOrDefault(viewer, new ArrayList<>()).contains(uid);
        boolean followed = store.follows.getOrDefault(uid, new ArrayList<>()).contains(viewer);
        return follows && followed ? 2 : follows ? 1 : followed ? 3 : 0;
    }

    private int fansOf(int uid) {
        int n = 0;
        for (List<Integer> list : store.follows.values()) {
            if (list.contains(uid)) {
                n++;
            }
        }
        return n;
    }

    private int worksOf(int uid) {
        int n = 0;
        for (Map<String, Object> work : store.works.values()) {
            if (Integer.valueOf(uid).equals(work.get("creatorId"))) {
                n++;
            }
        }
        return n;
    }

    /** One row of a following/fans list (CoolFriendBean). */
    Map<String, Object> friend(int uid, Integer viewer) {
        Map<String, Object> user = store.users.getOrDefault(uid, new LinkedHashMap<>());
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(uid));
        row.put("avatar", user.getOrDefault("avatar", ""));
        row.put("username", user.getOrDefault("username", ""));
        row.put("memberHonors", new ArrayList<>());
        int works = worksOf(uid);
        row.put("contentCount", works);
        row.put("contentCountStr", String.valueOf(works));
        row.put("popularityCount", 0);
        row.put("popularityCountStr", "0");
        int fans = fansOf(uid);
        row.put("fansCount", fans);
        row.put("fansCountStr", String.valueOf(fans));
        row.put("tag", "");
        row.put("type", 0);
        row.put("pageUrl", "");
        row.put("recommend", 0);
        row.put("profession", String.valueOf(user.getOrDefault("profession", "")));
        row.put("focusStatus", relation(viewer, uid));
        row.put("professionName", String.valueOf(user.getOrDefault("professionName", "")));
        return row;
    }

    Integer viewer(Routes.Request request) {
        Accounts.Session session = accounts.session(request.headers.get("authorization"));
        return session == null ? null : session.uid;
    }

    static Routes.Response page(Routes.Request request, List<Map<String, Object>> all) {
        int p = Math.max(1, intParam(request.query.get("p"), 1));
        int ps = Math.max(1, intParam(request.query.get("ps"), 20));
        int from = Math.min(all.size(), (p - 1) * ps);
        int to = Math.min(all.size(), from + ps);
        return Routes.Response.json(Envelope.list(new ArrayList<>(all.subList(from, to)), to < all.size(), all.size()));
    }

    static JsonObject body(Routes.Request request) {
        String text = request.bodyText().trim();
        if (text.startsWith("{")) {
            return JsonParser.parseString(text).getAsJsonObject();
        }
        JsonObject o = new JsonObject();
        try {
            for (Map.Entry<String, String> e : Routes.parse(text).entrySet()) {
                o.addProperty(e.getKey(), e.getValue());
            }
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    static int intParam(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
