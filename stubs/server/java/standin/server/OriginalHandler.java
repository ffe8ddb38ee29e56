// Part of the stand-in backend server (see StandInServer): a member's own works and articles as the
// older generation's "my originals" screen lists them (com.milera.community.ui2.api.ToMyWorksApi,
// ToMyArticlesApi, client/v3.0/tomy*.do), in the request-pool envelope, from the works stored.
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A member's works (objectType 3) and articles (objectType 8), newest first, in the Feed form. */
final class OriginalHandler implements Handler {

    private static final int ARTICLE = 8;

    private final Store store;

    OriginalHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Routes routes) {
        routes.add("POST", "/client/v3.0/tomyWorks.do", request -> mine(LegacyHandler.keyParams(request), false));
        routes.add("POST", "/client/v3.0/tomyArticles.do", request -> mine(LegacyHandler.keyParams(request), true));
    }

    private Routes.Response mine(JsonObject params, boolean articles) {
        int uid = params.has("uid") ? params.get("uid").getAsInt() : 0;
        JsonObject page = params.has("page") ? params.getAsJsonObject("page") : new JsonObject();
        int size = page.has("pageSize") ? page.get("pageSize").getAsInt() : 10;
        int no = page.has("pageNo") ? Math.max(1, page.get("pageNo").getAsInt()) : 1;
        List<Map<String, Object>> feeds = new ArrayList<>();
        synchronized (store) {
            Map<String, Object> user = store.users.get(uid);
            if (user == null) {
                return Routes.Response.json(LegacyHandler.status(1, "need login", null));
            }
            for (Map<String, Object> work : store.works.values()) {
                boolean article = Integer.valueOf(ARTICLE).equals(work.get("objectType"));
                if (Integer.valueOf(uid).equals(work.get("creatorId")) && article == articles) {
                    Map<String, Object> feed = new LinkedHashMap<>();
                    feed.put("objectId", work.get("id"));
                    feed.put("objectType", article ? ARTICLE : 3);
                    feed.put("obj_title", work.get("title"));
                    feed.put("cover", work.get("cover"));
                    feed.put("creatorId", uid);
                    feed.put("creatorName", user.get("username"));
                    feed.put("mem_name", user.get("username"));
                    feed.put("status_Id", 1);
                    feeds.add(0, feed);
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("content", feeds.subList(Math.min(feeds.size(), (no - 1) * size), Math.min(feeds.size(), no * size)));
        data.put("totalElements", feeds.size());
        data.put("totalPages", (feeds.size() + size - 1) / size);
        data.put("number", no);
        data.put("size", size);
        return Routes.Response.json(LegacyHandler.status(0, "", data));
    }
}
