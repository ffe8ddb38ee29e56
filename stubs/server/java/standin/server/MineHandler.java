// Part of the stand-in backend server (see StandInServer): the profile and Mine area of the
// community API (CommunityApi: a user's works, collections and recommendations, collection folders,
// feedback).
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET u/{id}/list-product|list-collection|list-recommend|list-magnum-opus|default_product_type,
 * POST u/save-magnum-opus|delete-magnum-opus, POST my/content/del|top (own works), GET collection/{id},
 * POST my/collection/add|update|remove, POST feedback/tip-of-new. Uids in paths come as the app
 * encodes them ("Z" + uid). Collections are folders owned by the signed-in user (Authorization
 * header); a private one (open 0) is seen by its owner only.
 */
final class MineHandler implements Handler {

    private final Store store;
    private final Accounts accounts;

    MineHandler(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    /** A path uid as the app sends it ("Z123" or "123"); -1 if it is not one. */
    static int uid(String idStr) {
        if (idStr == null) {
            return -1;
        }
        String s = idStr.startsWith("Z") ? idStr.substring(1) : idStr;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void register(Routes routes) {
        routes.add("GET", "/v4.0.1/u/{id}/list-product", request -> {
            int id = uid(request.pathParams.get("id"));
            int objectType = intParam(request.query.get("object_type"), 0);
            synchronized (store) {
                if (!store.users.containsKey(id)) {
                    return Routes.Response.json(Envelope.failure("10002", "no such user"));
                }
                List<Map<String, Object>> cards = new ArrayList<>();
                List<Map<String, Object>> works = new ArrayList<>(store.works.values());
                for (int i = works.size() - 1; i >= 0; i--) {
                    Map<String, Object> work = works.get(i);
                    if (Integer.valueOf(id).equals(work.get("creatorId"))
                            && (objectType == 0 || objectType == objectTypeOf(work))) {
                        cards.add(workCard(work));
                    }
                }
                return page(request, cards);
            }
        });
        // Masterpieces ("magnum opus"): works their author marked; the mark is kept on the work.
        routes.add("GET", "/v4.0.1/u/{id}/list-magnum-opus", request -> {
            int id = uid(request.pathParams.get("id"));
            synchronized (store) {
                if (!store.users.containsKey(id)) {
                    return Routes.Response.json(Envelope.failure("10002", "no such user"));
                }
                List<Map<String, Object>> cards = new ArrayList<>();
                List<Map<String, Object>> works = new ArrayList<>(store.works.values());
                for (int i = works.size() - 1; i >= 0; i--) {
                    Map<String, Object> work = works.get(i);
                    if (Integer.valueOf(id).equals(work.get("creatorId")) && Boolean.TRUE.equals(work.get("magnumOpus"))) {
                        cards.add(workCard(work));
                    }
                }
                return page(request, cards);
            }
        });
        routes.add("POST", "/v4.0.1/u/save-magnum-opus", request -> markMagnumOpus(request, true));
        routes.add("POST", "/v4.0.1/u/delete-magnum-opus", request -> markMagnumOpus(request, false));
        routes.add("POST", "/v4.0.1/my/content/del", this::deleteMyContent);
        routes.add("POST", "/v4.0.1/my/content/top", this::topMyContent);
        routes.add("GET", "/v4.0.1/u/{id}/list-recommend", request -> {
            int id = uid(request.pathParams.get("id"));
            synchronized (store) {
                if (!store.users.containsKey(id)) {
                    return Routes.Response.json(Envelope.failure("10002", "no such user"));
                }
                List<Map<String, Object>> cards = new ArrayList<>();
                for (Map<String, Object> work : store.works.values()) {
                    Object recommenders = work.get("recommenders");
                    if (recommenders instanceof List && ((List<?>) recommenders).contains(id)) {
                        cards.add(workCard(work));
                    }
                }
                return page(request, cards);
            }
        });
        routes.add("GET", "/v4.0.1/u/{id}/list-collection", request -> {
            int id = uid(request.pathParams.get("id"));
            Integer viewer = viewer(request);
            synchronized (store) {
                if (!store.users.containsKey(id)) {
                    return Routes.Response.json(Envelope.failure("10002", "no such user"));
                }
                List<Map<String, Object>> cards = new ArrayList<>();
                for (Map<String, Object> folder : store.collections.values()) {
                    if (Integer.valueOf(id).equals(folder.get("creatorId")) && visible(folder, viewer)) {
                        cards.add(folderCard(folder));
                    }
                }
                return page(request, cards);
            }
        });
        routes.add("GET", "/v4.0.1/u/{id}/default_product_type", request -> {
            int id = uid(request.pathParams.get("id"));
            synchronized (store) {
                if (!store.users.containsKey(id)) {
                    return Routes.Response.json(Envelope.failure("10002", "no such user"));
                }
                // the type of the user's newest work; 0 (all types) while they have none
                int type = 0;
                for (Map<String, Object> work : store.works.values()) {
                    if (Integer.valueOf(id).equals(work.get("creatorId"))) {
                        type = objectTypeOf(work);
                    }
                }
                return Routes.Response.json(Envelope.ok(type));
            }
        });
        routes.add("GET", "/v4.0.1/collection/{id}", request -> {
            Integer viewer = viewer(request);
            synchronized (store) {
                Map<String, Object> folder = store.collections.get(uid(request.pathParams.get("id")));
                if (folder == null || !visible(folder, viewer)) {
                    return Routes.Response.json(Envelope.failure("30001", "no such collection"));
                }
                List<Map<String, Object>> items = new ArrayList<>();
                for (Object workId : items(folder)) {
                    Map<String, Object> work = store.works.get(workId);
                    if (work != null) {
                        items.add(imageBean(work));
                    }
                }
                int p = Math.max(1, intParam(request.query.get("p"), 1));
                int ps = Math.max(1, intParam(request.query.get("ps"), 20));
                int from = Math.min(items.size(), (p - 1) * ps);
                Map<String, Object> details = new LinkedHashMap<>();
                details.put("contentList", new ArrayList<>(items.subList(from, Math.min(items.size(), from + ps))));
                details.put("contentTotal", items.size());
                details.put("contentTotalStr", String.valueOf(items.size()));
                details.put("topInfo", topInfo(folder, viewer));
                return Routes.Response.json(Envelope.ok(details));
            }
        });
        routes.add("POST", "/v4.0.1/my/collection/add", request -> {
            Integer viewer = viewer(request);
            if (viewer == null) {
                return Routes.Response.json(Envelope.failure("401", "not signed in"));
            }
            JsonObject body = body(request);
            String name = string(body, "name");
            if (name.trim().isEmpty()) {
                return Routes.Response.json(Envelope.failure("30002", "name is empty"));
            }
            synchronized (store) {
                int id = store.nextId();
                Map<String, Object> folder = new LinkedHashMap<>();
                folder.put("id", id);
                folder.put("creatorId", viewer);
                folder.put("title", name);
                folder.put("description", string(body, "description"));
                folder.put("type", body.has("type") ? body.get("type").getAsInt() : 28);
                folder.put("open", body.has("open") ? body.get("open").getAsInt() : 1);
                folder.put("items", new ArrayList<Integer>());
                folder.put("createTime", System.currentTimeMillis());
                store.collections.put(id, folder);
                return Routes.Response.json(Envelope.ok(topInfo(folder, viewer)));
            }
        });
        routes.add("POST", "/v4.0.1/my/collection/update", request -> {
            Integer viewer = viewer(request);
            JsonObject body = body(request);
            synchronized (store) {
                Map<String, Object> folder = store.collections.get(uid(string(body, "id")));
                if (folder == null || viewer == null || !viewer.equals(folder.get("creatorId"))) {
                    return Routes.Response.json(Envelope.failure("30001", "no such collection of yours"));
                }
                String name = string(body, "name");
                if (name.trim().isEmpty()) {
                    return Routes.Response.json(Envelope.failure("30002", "name is empty"));
                }
                folder.put("title", name);
                folder.put("description", string(body, "description"));
                if (body.has("open")) {
                    folder.put("open", body.get("open").getAsInt());
                }
                return Routes.Response.json(Envelope.ok(topInfo(folder, viewer)));
            }
        });
        routes.add("POST", "/v4.0.1/my/collection/remove", request -> {
            Integer viewer = viewer(request);
            JsonObject body = body(request);
            synchronized (store) {
                int id = uid(string(body, "id"));
                Map<String, Object> folder = store.collections.get(id);
                if (folder == null || viewer == null || !viewer.equals(folder.get("creatorId"))) {
                    return Routes.Response.json(Envelope.failure("30001", "no such collection of yours"));
                }
                store.collections.remove(id);
                return Routes.Response.json(Envelope.ok(null));
            }
        });
        routes.add("POST", "/v4.0.1/feedback/tip-of-new", request -> {
            Integer viewer = viewer(request);
            JsonObject body = body(request);
            synchronized (store) {
                Map<String, Object> tip = new LinkedHashMap<>();
                for (String key : body.keySet()) {
                    tip.put(key, body.get(key).isJsonPrimitive() ? body.get(key).getAsString() : body.get(key).toString());
                }
                tip.put("uid", viewer);
                store.feedback.add(tip);
                return Routes.Response.json(Envelope.ok(null));
            }
        });
        // the goods banner a seller pins in a chat (IM "generateBanner"/"deleteBanner")
        routes.add("POST", "/v4.0.1/goods-rail/save", request -> {
            Integer viewer = viewer(request);
            if (viewer == null) {
                return Routes.Response.json(Envelope.failure("401", "not signed in"));
            }
            JsonObject body = body(request);
            String goodsId = string(body, "goods_id");
            if (goodsId.isEmpty()) {
                return Routes.Response.json(Envelope.failure("40001", "goods_id is empty"));
            }
            synchronized (store) {
                int id = store.nextId();
                Map<String, Object> rail = new LinkedHashMap<>();
                rail.put("id", id);
                rail.put("sellerId", viewer);
                rail.put("goodsId", goodsId);
                rail.put("uid", string(body, "uid"));
                store.goodsRails.put(id, rail);
                return Routes.Response.json(Envelope.ok(rail));
            }
        });
        routes.add("POST", "/v4.0.1/goods-rail/delete", request -> {
            Integer viewer = viewer(request);
            JsonObject body = body(request);
            synchronized (store) {
                int id = uid(string(body, "id"));
                Map<String, Object> rail = store.goodsRails.get(id);
                if (rail == null || viewer == null || !viewer.equals(rail.get("sellerId"))) {
                    return Routes.Response.json(Envelope.failure("40002", "no such goods banner of yours"));
                }
                store.goodsRails.remove(id);
                return Routes.Response.json(Envelope.ok(null));
            }
        });
    }

    /** Marks or unmarks one of the caller's own works (object_id) as a masterpiece. */
    private Routes.Response markMagnumOpus(Routes.Request request, boolean mark) {
        Integer viewer = viewer(request);
        if (viewer == null) {
            return Routes.Response.json(Envelope.failure("401", "not signed in"));
        }
        JsonObject body = body(request);
        int workId = intParam(string(body, "object_id"), -1);
        synchronized (store) {
            Map<String, Object> work = store.works.get(workId);
            if (work == null || !viewer.equals(work.get("creatorId"))) {
                return Routes.Response.json(Envelope.failure("10004", "no such work of yours"));
            }
            work.put("magnumOpus", mark);
            return Routes.Response.json(Envelope.ok(null));
        }
    }

    /** Pins (top 1) or unpins (top 0) one of the caller's own works (object_id); the mark is kept on the work. */
    private Routes.Response topMyContent(Routes.Request request) {
        Integer viewer = viewer(request);
        if (viewer == null) {
            return Routes.Response.json(Envelope.failure("401", "not signed in"));
        }
        JsonObject body = body(request);
        String objectId = string(body, "object_id");
        int top = intParam(string(body, "top"), 0);
        synchronized (store) {
            Map<String, Object> work = store.works.get(intParam(objectId, -1));
            if (work == null || !viewer.equals(work.get("creatorId"))) {
                return Routes.Response.json(Envelope.failure("10004", "no such work of yours"));
            }
            work.put("top", top);
            return Routes.Response.json(Envelope.ok(actionResult(objectId, top)));
        }
    }

    private static Map<String, Object> actionResult(String objectId, int status) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", objectId);
        result.put("status", status);
        result.put("msg", "");
        result.put("password", "");
        result.put("url", "");
        return result;
    }

    /** Deletes one of the caller's own works (object_id); the answer names it. */
    private Routes.Response deleteMyContent(Routes.Request request) {
        Integer viewer = viewer(request);
        if (viewer == null) {
            return Routes.Response.json(Envelope.failure("401", "not signed in"));
        }
        String objectId = string(body(request), "object_id");
        int workId = intParam(objectId, -1);
        synchronized (store) {
            Map<String, Object> work = store.works.get(workId);
            if (work == null || !viewer.equals(work.get("creatorId"))) {
                return Routes.Response.json(Envelope.failure("10004", "no such work of yours"));
            }
            store.works.remove(workId);
            return Routes.Response.json(Envelope.ok(actionResult(objectId, 1)));
        }
    }

    /** The uid of the signed-in caller, from the Authorization header; null if none. */
    private Integer viewer(Routes.Request request) {
        Accounts.Session session = accounts.session(request.headers.get("authorization"));
        return session == null ? null : session.uid;
    }

    private static boolean visible(Map<String, Object> folder, Integer viewer) {
        return Integer.valueOf(1).equals(folder.get("open")) || (viewer != null && viewer.equals(folder.get("creatorId")));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> items(Map<String, Object> folder) {
        Object items = folder.get("items");
        return items instanceof List ? (List<Object>) items : new ArrayList<>();
    }

    private static int objectTypeOf(Map<String, Object> work) {
        Object type = work.get("objectType");
        return type instanceof Integer ? (Integer) type : 3;
    }

    Map<String, Object> creatorObj(Object uid) {
        Map<String, Object> creator = new LinkedHashMap<>();
        Map<String, Object> user = store.users.get(uid);
        creator.put("id", uid);
        creator.put("username", user == null ? "" : user.get("username"));
        creator.put("avatar", user == null ? "" : user.get("avatar"));
        creator.put("avatar2x", user == null ? "" : user.get("avatar"));
        creator.put("pageUrl", "");
        return creator;
    }

    Map<String, Object> workCard(Map<String, Object> work) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("id", work.get("id"));
        content.put("objectType", objectTypeOf(work));
        content.put("title", work.get("title"));
        content.put("cover", work.get("cover"));
        content.put("cover1x", work.get("cover"));
        content.put("cover3x", work.get("cover"));
        content.put("top", work.containsKey("top") ? work.get("top") : 0);
        content.put("pageUrl", ContentHandler.workPage(store, work.get("id")));
        content.put("creatorObj", creatorObj(work.get("creatorId")));
        content.put("createTime", work.get("createTime"));
        content.put("publishTimeDiffStr", "");
        counts(content, work);
        // 1 published: the stand-in reviews nothing; a test may hold another (0 pending, 5 refused)
        content.put("status", work.getOrDefault("status", 1));
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("objectType", objectTypeOf(work));
        card.put("content", content);
        return card;
    }

    Map<String, Object> folderCard(Map<String, Object> folder) {
        List<String> covers = new ArrayList<>();
        for (Object workId : items(folder)) {
            Map<String, Object> work = store.works.get(workId);
            if (work != null && covers.size() < 3) {
                covers.add(String.valueOf(work.get("cover")));
            }
        }
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("objectType", folder.get("type"));
        f.put("id", String.valueOf(folder.get("id")));
        f.put("idStr", String.valueOf(folder.get("id")));
        f.put("title", folder.get("title"));
        f.put("covers", covers);
        f.put("creatorObj", creatorObj(folder.get("creatorId")));
        f.put("contentCount", items(folder).size());
        f.put("contentCountStr", String.valueOf(items(folder).size()));
        f.put("objectTypeStr", String.valueOf(folder.get("type")));
        // nobody follows folders here (as topInfo's focusTotalStr), and none is graded
        f.put("focusCount", 0);
        f.put("focusCountStr", "0");
        f.put("recommend", 0);
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("objectType", folder.get("type"));
        card.put("folder", f);
        return card;
    }

    private Map<String, Object> imageBean(Map<String, Object> work) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", String.valueOf(work.get("id")));
        bean.put("objectType", objectTypeOf(work));
        bean.put("title", work.get("title"));
        bean.put("cover", work.get("cover"));
        bean.put("pageUrl", ContentHandler.workPage(store, work.get("id")));
        counts(bean, work);
        bean.put("creatorObj", creatorObj(work.get("creatorId")));
        return bean;
    }

    /** The work's view and recommend counts as the card beans read them. */
    private static void counts(Map<String, Object> card, Map<String, Object> work) {
        int views = work.get("viewCount") instanceof Number ? ((Number) work.get("viewCount")).intValue() : 0;
        int recommends = work.get("recommendCount") instanceof Number ? ((Number) work.get("recommendCount")).intValue() : 0;
        card.put("viewCount", views);
        card.put("viewCountStr", String.valueOf(views));
        card.put("recommendCount", recommends);
        card.put("recommendCountStr", String.valueOf(recommends));
    }

    private Map<String, Object> topInfo(Map<String, Object> folder, Integer viewer) {
        Map<String, Object> top = new LinkedHashMap<>();
        Map<String, Object> user = store.users.get(folder.get("creatorId"));
        top.put("id", folder.get("id"));
        top.put("title", folder.get("title"));
        top.put("description", folder.get("description"));
        top.put("open", folder.get("open"));
        top.put("memberId", folder.get("creatorId"));
        top.put("username", user == null ? "" : user.get("username"));
        top.put("avatar", user == null ? "" : user.get("avatar"));
        top.put("contentCount", items(folder).size());
        top.put("contentCountStr", String.valueOf(items(folder).size()));
        // the page's button: 3 edit (the viewer owns it), 2 follow (someone else's; 1 would be
        // followed, and nobody follows folders here)
        top.put("btnType", viewer != null && viewer.equals(folder.get("creatorId")) ? 3 : 2);
        List<String> covers = new ArrayList<>();
        for (Object workId : items(folder)) {
            Map<String, Object> work = store.works.get(workId);
            if (work != null) {
                covers.add(String.valueOf(work.get("cover")));
            }
        }
        top.put("cover", covers.isEmpty() ? "" : covers.get(0));
        top.put("covers", covers);
        top.put("avatarPath", "");
        top.put("collectionPageUrl", "");
        top.put("pageUrl", "");
        top.put("createTimeStr", "");
        top.put("updateTimeContentStr", "");
        top.put("focusTotalStr", "0");
        // 1: shown (the stand-in reviews nothing, so every stored folder is published)
        top.put("statusId", 1);
        return top;
    }

    private static Routes.Response page(Routes.Request request, List<Map<String, Object>> all) {
        int p = Math.max(1, intParam(request.query.get("p"), 1));
        int ps = Math.max(1, intParam(request.query.get("ps"), 20));
        int from = Math.min(all.size(), (p - 1) * ps);
        int to = Math.min(all.size(), from + ps);
        return Routes.Response.json(Envelope.list(new ArrayList<>(all.subList(from, to)), to < all.size(), all.size()));
    }

    private static JsonObject body(Routes.Request request) {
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

    private static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private static int intParam(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
