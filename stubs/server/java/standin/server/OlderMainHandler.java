// Part of the stand-in backend server (see StandInServer): the tabs of the older main screen
// (com.milera.community.ui.MainActivity) in the request-pool envelope: the home feed
// (api.ToMyIndexApi, client/v3.0/tomyIndex.do) and its banner (FocusPicsApi, focusPics.do), the
// discover list (FeedsApi, client/v3.0/discover.do), the more tab's entries (MoreApi, getMore.do)
// and recommended apps (RecommendAppApi, recommendApp.do), from the works, follows, comments and
// events held and the entries the operators publish.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The older main screen's home, discover and more tabs. */
public final class OlderMainHandler implements Handler {

    /** The home filters (HomeFilterDataManager ids) and the action each one shows. */
    private static final String[][] ACTIONS = {
            {"1", "发布了作品"}, {"2", "推荐了作品"}, {"3", "评论了作品"}, {"4", "首页推荐"}};

    private final Store store;
    private final HomeHandler home;
    /** The more tab's entries and recommended apps, as the operators published them. */
    private final List<Map<String, Object>> more = new ArrayList<>();
    private final List<Map<String, Object>> apps = new ArrayList<>();

    OlderMainHandler(Store store, HomeHandler home) {
        this.store = store;
        this.home = home;
    }

    synchronized void clear() {
        more.clear();
        apps.clear();
    }

    /** The operators add an entry to the more tab (a picture and the page it opens). */
    public synchronized void publishMore(String name, String pic, String url) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("pic", pic);
        m.put("url", url);
        more.add(m);
    }

    /** The operators recommend an app on the more tab. */
    public synchronized void publishApp(String name, String description, String pic, String url, String packageName) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("appid", store.nextId());
        a.put("name", name);
        a.put("description", description);
        a.put("pic", pic);
        a.put("url", url);
        a.put("packageName", packageName);
        apps.add(a);
    }

    @Override
    public void register(Routes routes) {
        // The member's (uid) home feed: the works the home filters chosen (actionType) select,
        // newest first: published (1), recommended (2) or commented (3) by members they follow,
        // or recommended on the site (4).
        routes.add("POST", "/client/v3.0/tomyIndex.do", request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            int uid = params.has("uid") ? params.get("uid").getAsInt() : 0;
            List<String> types = new ArrayList<>();
            if (params.has("actionType")) {
                for (JsonElement t : params.getAsJsonArray("actionType")) {
                    types.add(t.getAsString());
                }
            }
            synchronized (store) {
                List<Integer> followed = store.follows.getOrDefault(uid, new ArrayList<>());
                List<Map<String, Object>> rows = new ArrayList<>();
                List<Map<String, Object>> works = new ArrayList<>(store.works.values());
                for (int i = works.size() - 1; i >= 0; i--) {
                    Map<String, Object> w = works.get(i);
                    for (String[] action : ACTIONS) {
                        if (types.contains(action[0]) && selects(action[0], w, followed)) {
                            Map<String, Object> row = feed(w);
                            row.put("action", action[1]);
                            rows.add(row);
                            break;
                        }
                    }
                }
                return Routes.Response.json(LegacyHandler.status(0, "", page(rows, params)));
            }
        });

        // The home banner: the events published, newest first, each opening its page.
        routes.add("POST", "/client/v2.1/focusPics.do", request -> {
            List<Map<String, Object>> pics = new ArrayList<>();
            for (List<Map<String, Object>> list : home.events().values()) {
                for (Map<String, Object> e : list) {
                    Map<String, Object> pic = new LinkedHashMap<>();
                    pic.put("objectId", e.get("id"));
                    pic.put("objectType", "event");
                    pic.put("coverPath", e.get("cover"));
                    pic.put("url", e.get("linkAddress"));
                    pics.add(0, pic);
                }
            }
            return Routes.Response.json(LegacyHandler.status(0, "", pics));
        });

        // The discover list: the works (type 3) and articles (8) held, both for type 0, whose
        // title holds the word (qw), newest first.
        routes.add("POST", "/client/v3.0/discover.do", request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            int type = params.has("type") ? params.get("type").getAsInt() : 0;
            String word = params.has("qw") ? params.get("qw").getAsString() : "";
            synchronized (store) {
                List<Map<String, Object>> rows = new ArrayList<>();
                List<Map<String, Object>> works = new ArrayList<>(store.works.values());
                for (int i = works.size() - 1; i >= 0; i--) {
                    Map<String, Object> row = feed(works.get(i));
                    if ((type == 0 || row.get("objectType").equals(type)) && String.valueOf(row.get("obj_title")).contains(word)) {
                        rows.add(row);
                    }
                }
                return Routes.Response.json(LegacyHandler.status(0, "", page(rows, params)));
            }
        });

        routes.add("POST", "/client/v2.1/getMore.do", request -> {
            synchronized (this) {
                return Routes.Response.json(LegacyHandler.status(0, "", new ArrayList<>(more)));
            }
        });
        routes.add("POST", "/client/v2.1/recommendApp.do", request -> {
            synchronized (this) {
                return Routes.Response.json(LegacyHandler.status(0, "", new ArrayList<>(apps)));
            }
        });
    }

    /** Whether home filter type selects work w for a member following followed. Holding the store. */
    private boolean selects(String type, Map<String, Object> w, List<Integer> followed) {
        switch (type) {
            case "1":
                return followed.contains(w.get("creatorId"));
            case "2":
                Object recommenders = w.get("recommenders");
                return recommenders instanceof List && ((List<?>) recommenders).stream().anyMatch(followed::contains);
            case "3":
                return store.comments.values().stream().anyMatch(c -> w.get("id").equals(c.get("objectId")) && followed.contains(c.get("creator")));
            default:
                return w.get("recommendCount") instanceof Number && ((Number) w.get("recommendCount")).intValue() > 0;
        }
    }

    /** A work in the older Feed form, with its creator. Holding the store. */
    private Map<String, Object> feed(Map<String, Object> w) {
        Map<String, Object> creator = store.users.getOrDefault(w.get("creatorId"), new LinkedHashMap<>());
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("objectId", w.get("id"));
        row.put("objectType", w.containsKey("objectType") ? w.get("objectType") : 3);
        row.put("obj_title", w.get("title"));
        row.put("cover", w.get("cover"));
        row.put("coverImgUrl", w.get("cover"));
        row.put("creatorId", w.get("creatorId"));
        row.put("creatorName", creator.get("username"));
        row.put("mem_name", creator.get("username"));
        row.put("face", creator.get("avatar"));
        row.put("recommend_count", w.get("recommendCount") instanceof Number ? w.get("recommendCount") : 0);
        row.put("obj_difTimeStr", OldestHandler.ago((Long) w.get("createTime")));
        return row;
    }

    private static Map<String, Object> page(List<Map<String, Object>> rows, JsonObject params) {
        JsonObject page = params.has("page") ? params.getAsJsonObject("page") : new JsonObject();
        return LegacyHandler.page(rows, page.has("pageSize") ? page.get("pageSize").getAsInt() : 10,
                page.has("pageNo") ? page.get("pageNo").getAsInt() : 1);
    }
}
