// Part of the stand-in backend server (see StandInServer): the content and search area of the
// community API (CommunityApi: follows and the following/fans lists, comments and replies, collecting
// a work into the signed-in user's collection folders, search words and search by picture).
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * GET u/{id}/follow and u/{id}/fans (the users one follows, the users who follow one), POST
 * follow/toggle-follow (the signed-in user follows or unfollows obj_id). Each listed user carries
 * the signed-in viewer's relation to it as focusStatus: 0 none, 1 the viewer follows it, 2 both
 * follow each other, 3 it follows the viewer.
 */
final class ContentHandler implements Handler {

    private final Store store;
    private final Accounts accounts;
    /** Where a signed-in viewer's loads of work pages go as browse history. */
    private final HomeHandler home;

    ContentHandler(Store store, Accounts accounts, HomeHandler home) {
        this.store = store;
        this.accounts = accounts;
        this.home = home;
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
                // the new relation itself, which the Mine page's follow button reads as a number
                return Routes.Response.json(Envelope.ok(relation(viewer, target)));
            }
        });
        routes.add("GET", "/work/{id}", request -> {
            // a signed-in viewer's load of the page goes into their browse history
            Integer viewer = viewer(request);
            int id = MineHandler.uid(request.pathParams.get("id"));
            boolean held;
            synchronized (store) {
                held = store.works.containsKey(id);
            }
            if (viewer != null && held) {
                home.recordBrowse(viewer, id);
            }
            synchronized (store) {
                Map<String, Object> work = store.works.get(id);
                if (work == null) {
                    return new Routes.Response(404, "text/html; charset=utf-8", new byte[0]);
                }
                Map<String, Object> creator = store.users.get(work.get("creatorId"));
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + work.get("title")
                        + "</title></head><body><h1>" + work.get("title") + "</h1><p>"
                        + (creator == null ? "" : creator.get("username")) + "</p><img src=\"" + work.get("cover")
                        + "\"></body></html>";
                return new Routes.Response(200, "text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        });
        registerComments(routes);
        registerCollecting(routes);
        registerSearch(routes);
        registerBlock(routes);
    }

    /** The report reasons the report dialogs offer: {id, name, sub-reasons}. */
    private static final Object[][] REPORT_TYPES = {
            {1, "Plagiarism", new String[]{"Copies my work", "Copies someone else's work"}},
            {2, "Vulgar or offensive", new String[]{"Pornographic", "Violent", "Insulting"}},
            {3, "Advertising", new String[0]},
            {4, "Other", new String[0]},
    };

    /** The address of a work's web detail page (GET work/{id}), which its feed cards link to. */
    static String workPage(Store store, Object workId) {
        return store.webBase + "/work/" + workId;
    }

    private void registerBlock(Routes routes) {
        routes.add("GET", "/v4.0.1/feedback/list-type", request -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object[] type : REPORT_TYPES) {
                List<Map<String, Object>> children = new ArrayList<>();
                String[] subs = (String[]) type[2];
                for (int i = 0; i < subs.length; i++) {
                    children.add(reportType((Integer) type[0] * 100 + i + 1, subs[i], 2, null));
                }
                rows.add(reportType((Integer) type[0], (String) type[1], 1, children));
            }
            return Routes.Response.json(Envelope.list(rows, false, rows.size()));
        });
        routes.add("GET", "/v4.0.1/block/save-block", request -> {
            Integer viewer = viewer(request);
            if (viewer == null) {
                return Routes.Response.json(Envelope.failure("token expired", "please sign in"));
            }
            int target = MineHandler.uid(request.query.get("block_id"));
            synchronized (store) {
                if (!store.users.containsKey(target)) {
                    return Routes.Response.json(Envelope.failure("10002", "no such user"));
                }
                List<Integer> blocked = store.blocks.computeIfAbsent(viewer, k -> new ArrayList<>());
                blocked.remove(Integer.valueOf(target));
                if (request.query.containsKey("block_type")) {
                    blocked.add(target);
                }
                return Routes.Response.json(Envelope.ok(blocked.contains(target)));
            }
        });
        routes.add("GET", "/v4.0.1/block/is-block", request -> {
            Integer viewer = viewer(request);
            int target = MineHandler.uid(request.query.get("block_id"));
            synchronized (store) {
                boolean blocked = viewer != null && store.blocks.getOrDefault(viewer, new ArrayList<>()).contains(target);
                return Routes.Response.json(Envelope.ok(blocked));
            }
        });
    }

    private static Map<String, Object> reportType(int id, String name, int type, List<Map<String, Object>> children) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("children", children);
        row.put("content", children == null);
        row.put("contentDesc", "");
        row.put("id", id);
        row.put("type", type);
        row.put("typeName", name);
        row.put("isSelect", false);
        return row;
    }

    /** A search of word by viewer, as the search endpoints record it. */
    void recordSearch(Integer viewer, String word) {
        if (word != null && !word.trim().isEmpty()) {
            synchronized (store) {
                store.searches.add(new Object[]{viewer, word.trim()});
            }
        }
    }

    private void registerSearch(Routes routes) {
        routes.add("POST", "/v4.0.1/search/content", request -> {
            JsonObject body = body(request);
            String word = string(body, "word").trim();
            recordSearch(viewer(request), word);
            Set<Integer> field = field(body);
            MineHandler cards = new MineHandler(store, accounts);
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (store) {
                List<Map<String, Object>> works = new ArrayList<>(store.works.values());
                for (int i = works.size() - 1; i >= 0; i--) {
                    if (!word.isEmpty() && String.valueOf(works.get(i).get("title")).toLowerCase().contains(word.toLowerCase())
                            && filtered(works.get(i), body, field)) {
                        rows.add(cards.workCard(works.get(i)));
                    }
                }
            }
            return page(request, rows, body);
        });
        // collection folders by title (open ones, and the viewer's own), as cards of their folder;
        // the filter's type (28 works, 29 images) narrows them
        routes.add("POST", "/v4.0.1/search/folder", request -> {
            JsonObject body = body(request);
            String word = string(body, "word").trim();
            Integer viewer = viewer(request);
            recordSearch(viewer, word);
            int type = intParam(string(body, "type"), 0);
            MineHandler cards = new MineHandler(store, accounts);
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (store) {
                for (Map<String, Object> folder : store.collections.values()) {
                    boolean visible = Integer.valueOf(1).equals(folder.get("open")) || (viewer != null && viewer.equals(folder.get("creatorId")));
                    if (visible && !word.isEmpty() && String.valueOf(folder.get("title")).toLowerCase().contains(word.toLowerCase())
                            && (type == 0 || Integer.valueOf(type).equals(folder.get("type")))) {
                        rows.add(cards.folderCard(folder));
                    }
                }
            }
            return page(request, rows, body);
        });
        // the users whose recommenders list holds a work (obj_id), as the recommenders dialog lists them
        routes.add("GET", "/v4.0.1/recommend/content/recommender", request -> {
            Integer viewer = viewer(request);
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (store) {
                Map<String, Object> work = store.works.get(MineHandler.uid(request.query.get("obj_id")));
                if (work == null) {
                    return Routes.Response.json(Envelope.failure("10004", "no such work"));
                }
                Object recommenders = work.get("recommenders");
                if (recommenders instanceof List) {
                    for (Object uid : (List<?>) recommenders) {
                        rows.add(friend((Integer) uid, viewer));
                    }
                }
            }
            return page(request, rows);
        });
        routes.add("POST", "/v4.0.1/search/designer", request -> {
            JsonObject body = body(request);
            String word = string(body, "word").trim();
            recordSearch(viewer(request), word);
            Integer viewer = viewer(request);
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (store) {
                for (Map<String, Object> user : store.users.values()) {
                    if (!word.isEmpty() && String.valueOf(user.get("username")).toLowerCase().contains(word.toLowerCase())) {
                        rows.add(friend((Integer) user.get("id"), viewer));
                    }
                }
            }
            return page(request, rows, body);
        });
        routes.add("GET", "/v4.0.1/search/common", request -> {
            Integer viewer = viewer(request);
            synchronized (store) {
                Map<String, Integer> counts = new LinkedHashMap<>();
                List<String> recent = new ArrayList<>();
                for (int i = store.searches.size() - 1; i >= 0; i--) {
                    Object[] s = store.searches.get(i);
                    counts.merge((String) s[1], 1, Integer::sum);
                    if (viewer != null && viewer.equals(s[0]) && !recent.contains(s[1]) && recent.size() < 10) {
                        recent.add((String) s[1]);
                    }
                }
                List<String> hot = new ArrayList<>(counts.keySet());
                hot.sort((a, b) -> counts.get(b) - counts.get(a));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("hws", hot.subList(0, Math.min(10, hot.size())));
                data.put("rws", recent);
                return Routes.Response.json(Envelope.ok(data));
            }
        });
        routes.add("GET", "/v4.0.1/search/clean-recent-words", request -> {
            Integer viewer = viewer(request);
            if (viewer == null) {
                return Routes.Response.json(Envelope.failure("token expired", "please sign in"));
            }
            synchronized (store) {
                for (Object[] s : store.searches) {
                    if (viewer.equals(s[0])) {
                        s[0] = null;
                    }
                }
            }
            return Routes.Response.json(Envelope.ok(null));
        });
        routes.add("GET", "/v4.0.1/search/matched-words-designers", request -> {
            Integer viewer = viewer(request);
            String word = String.valueOf(request.query.getOrDefault("word", "")).trim().toLowerCase();
            List<String> words = new ArrayList<>();
            List<Map<String, Object>> designers = new ArrayList<>();
            synchronized (store) {
                if (!word.isEmpty()) {
                    for (Map<String, Object> work : store.works.values()) {
                        String title = String.valueOf(work.get("title"));
                        if (title.toLowerCase().contains(word) && !words.contains(title)) {
                            words.add(title);
                        }
                    }
                    for (Map<String, Object> user : store.users.values()) {
                        if (String.valueOf(user.get("username")).toLowerCase().contains(word)) {
                            designers.add(friend((Integer) user.get("id"), viewer));
                        }
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("mws", words);
            data.put("mds", designers.subList(0, Math.min(3, designers.size())));
            return Routes.Response.json(Envelope.ok(data));
        });
        routes.add("POST", "/v4.0.1/upload/image/search-image", request -> {
            byte[] picture = MultipartFile.first(request);
            long[] hash = picture == null ? null : PictureHash.of(picture);
            if (hash == null) {
                return Routes.Response.json(Envelope.failure("40001", "not a picture"));
            }
            int id;
            synchronized (store) {
                id = store.nextId();
                store.searchPictures.put(id, hash);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("height", (int) hash[2]);
            data.put("id", String.valueOf(id));
            data.put("idStr", String.valueOf(id));
            data.put("isDelete", 0);
            data.put("name", "search-" + id + ".jpg");
            data.put("path", "/search/" + id + ".jpg");
            data.put("url", "");
            data.put("width", (int) hash[1]);
            data.put("description", "");
            data.put("type", 0);
            data.put("localPath", "");
            return Routes.Response.json(Envelope.ok(data));
        });
        routes.add("POST", "/v4.0.1/search/image", request -> {
            JsonObject body = body(request);
            if (string(body, "image_id").isEmpty()) {
                // a search by words: the works whose title holds the word, as images
                String word = string(body, "word").trim();
                recordSearch(viewer(request), word);
                Set<Integer> field = field(body);
                List<Map<String, Object>> rows = new ArrayList<>();
                synchronized (store) {
                    List<Map<String, Object>> works = new ArrayList<>(store.works.values());
                    for (int i = works.size() - 1; i >= 0; i--) {
                        if (!word.isEmpty() && String.valueOf(works.get(i).get("title")).toLowerCase().contains(word.toLowerCase())
                                && filtered(works.get(i), body, field)) {
                            rows.add(imageBean(works.get(i)));
                        }
                    }
                }
                // the image list pages by p/ps; its search-after cursor stays empty
                int p = Math.max(1, intParam(string(body, "p"), 1));
                int ps = Math.max(1, intParam(string(body, "ps"), 20));
                int from = Math.min(rows.size(), (p - 1) * ps);
                int to = Math.min(rows.size(), from + ps);
                JsonObject o = JsonParser.parseString(Envelope.list(new ArrayList<>(rows.subList(from, to)), to < rows.size(), rows.size())).getAsJsonObject();
                o.add("searchAfter", new com.google.gson.JsonArray());
                return Routes.Response.json(o.toString());
            }
            long[] query;
            synchronized (store) {
                query = store.searchPictures.get(MineHandler.uid(string(body, "image_id")));
            }
            if (query == null) {
                return Routes.Response.json(Envelope.failure("40002", "no such picture"));
            }
            List<long[]> ranked = new ArrayList<>();
            synchronized (store) {
                for (Map<String, Object> work : store.works.values()) {
                    Object picture = work.get("picture");
                    long[] hash = picture instanceof byte[] ? PictureHash.of((byte[]) picture) : null;
                    if (hash != null) {
                        int distance = Long.bitCount(hash[0] ^ query[0]);
                        if (distance <= 10) {
                            ranked.add(new long[]{distance, (Integer) work.get("id")});
                        }
                    }
                }
                ranked.sort((a, b) -> Long.compare(a[0], b[0]));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (long[] r : ranked) {
                    rows.add(imageBean(store.works.get((int) r[1])));
                }
                // the image list pages by p/ps; its search-after cursor stays empty
                int p = Math.max(1, intParam(string(body, "p"), 1));
                int ps = Math.max(1, intParam(string(body, "ps"), 20));
                int from = Math.min(rows.size(), (p - 1) * ps);
                int to = Math.min(rows.size(), from + ps);
                JsonObject o = JsonParser.parseString(Envelope.list(new ArrayList<>(rows.subList(from, to)), to < rows.size(), rows.size())).getAsJsonObject();
                o.add("searchAfter", new com.google.gson.JsonArray());
                return Routes.Response.json(o.toString());
            }
        });
    }

    /** A page of a POST search, p/ps from its JSON body. */
    private static Routes.Response page(Routes.Request request, List<Map<String, Object>> all, JsonObject body) {
        int p = Math.max(1, intParam(string(body, "p"), 1));
        int ps = Math.max(1, intParam(string(body, "ps"), 20));
        int from = Math.min(all.size(), (p - 1) * ps);
        int to = Math.min(all.size(), from + ps);
        return Routes.Response.json(Envelope.list(new ArrayList<>(all.subList(from, to)), to < all.size(), all.size()));
    }

    /** A work as an image search result (ImageBean). */
    private Map<String, Object> imageBean(Map<String, Object> work) {
        Map<String, Object> bean = new LinkedHashMap<>();
        String id = String.valueOf(work.get("id"));
        bean.put("id", id);
        bean.put("productId", id);
        bean.put("imageId", id);
        bean.put("imageIdStr", id);
        bean.put("name", work.get("title"));
        bean.put("description", "");
        bean.put("width", 0);
        bean.put("height", 0);
        bean.put("url", work.get("cover"));
        bean.put("urlBig", work.get("cover"));
        bean.put("pageUrl", "");
        bean.put("shareUrl", "");
        bean.put("title", work.get("title"));
        bean.put("collectStatus", false);
        bean.put("collectCount", 0);
        bean.put("collectCountStr", "0");
        bean.put("imageType", "");
        bean.put("objectType", 3);
        bean.put("cover", work.get("cover"));
        bean.put("device", "");
        bean.put("orderNo", "");
        bean.put("recommend", 0);
        bean.put("creatorObj", new MineHandler(store, accounts).creatorObj(work.get("creatorId")));
        return bean;
    }

    /**
     * Whether a work passes the search filter's options in the body: obj_type (3 works, 8
     * articles), time (published within that many days) and cate_id (the field: one of the works
     * in field); 0 or absent passes all.
     */
    private static boolean filtered(Map<String, Object> work, JsonObject body, Set<Integer> field) {
        int type = intParam(string(body, "obj_type"), 0);
        int days = intParam(string(body, "time"), 0);
        Object objectType = work.get("objectType");
        return (type == 0 || type == (objectType instanceof Integer ? (Integer) objectType : 3))
                && (days == 0 || System.currentTimeMillis() - (Long) work.get("createTime") <= days * 86_400_000L)
                && (field == null || field.contains(work.get("id")));
    }

    /**
     * The works filed under the first-level category the body's cate_id names (the filter's
     * field), null for none; asked of HomeHandler before the store's lock is taken.
     */
    private Set<Integer> field(JsonObject body) {
        int cate = intParam(string(body, "cate_id"), 0);
        if (cate == 0) {
            return null;
        }
        Set<Integer> works = new HashSet<>();
        for (Map<String, Object> c : home.categories()) {
            if (Integer.valueOf(cate).equals(c.get("id"))) {
                home.categoryNames().forEach((id, names) -> {
                    if (names[0].equals(c.get("name"))) {
                        works.add(id);
                    }
                });
            }
        }
        return works;
    }

    private void registerCollecting(Routes routes) {
        routes.add("GET", "/v4.0.1/my/collections/all-and-status", request -> {
            Integer viewer = viewer(request);
            if (viewer == null) {
                return Routes.Response.json(Envelope.failure("token expired", "please sign in"));
            }
            int work = MineHandler.uid(request.query.get("obj_id"));
            synchronized (store) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> folder : store.collections.values()) {
                    if (!viewer.equals(folder.get("creatorId"))) {
                        continue;
                    }
                    List<Object> items = folderItems(folder);
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("count", items.size());
                    Object last = items.isEmpty() ? null : store.works.get(items.get(items.size() - 1));
                    row.put("cover", last == null ? "" : ((Map<?, ?>) last).get("cover"));
                    row.put("id", folder.get("id"));
                    row.put("isNew", false);
                    row.put("name", folder.get("title"));
                    row.put("open", folder.get("open"));
                    row.put("status", items.contains(work) ? 1 : 0);
                    rows.add(row);
                }
                return Routes.Response.json(Envelope.ok(rows));
            }
        });
        routes.add("POST", "/v4.0.1/my/collection/collect-batch", request -> {
            Integer viewer = viewer(request);
            if (viewer == null) {
                return Routes.Response.json(Envelope.failure("token expired", "please sign in"));
            }
            JsonObject body = body(request);
            int work = MineHandler.uid(string(body, "obj_id"));
            com.google.gson.JsonArray ids = JsonParser.parseString(string(body, "collection_ids")).getAsJsonArray();
            com.google.gson.JsonArray statuses = JsonParser.parseString(string(body, "status_list")).getAsJsonArray();
            synchronized (store) {
                if (!store.works.containsKey(work)) {
                    return Routes.Response.json(Envelope.failure("20002", "no such work"));
                }
                if (ids.size() != statuses.size()) {
                    return Routes.Response.json(Envelope.failure("30003", "collection_ids and status_list differ in length"));
                }
                for (int i = 0; i < ids.size(); i++) {
                    Map<String, Object> folder = store.collections.get(MineHandler.uid(ids.get(i).getAsString()));
                    if (folder == null || !viewer.equals(folder.get("creatorId"))) {
                        return Routes.Response.json(Envelope.failure("30001", "no such collection of yours"));
                    }
                }
                for (int i = 0; i < ids.size(); i++) {
                    List<Object> items = folderItems(store.collections.get(MineHandler.uid(ids.get(i).getAsString())));
                    items.remove(Integer.valueOf(work));
                    if (statuses.get(i).getAsInt() == 1) {
                        items.add(work);
                    }
                }
                return Routes.Response.json(Envelope.ok(null));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Object> folderItems(Map<String, Object> folder) {
        Object items = folder.get("items");
        if (!(items instanceof List)) {
            items = new ArrayList<>();
            folder.put("items", items);
        }
        return (List<Object>) items;
    }

    private void registerComments(Routes routes) {
        routes.add("GET", "/v4.0.1/comment/list", request -> commentList(request, false));
        routes.add("GET", "/v4.0.1/comment/get-bottomed-comments", request -> commentList(request, true));
        routes.add("GET", "/v4.0.1/comment/get-detail-comments-reply", request -> {
            Integer viewer = viewer(request);
            int root = MineHandler.uid(request.query.get("root_id"));
            synchronized (store) {
                if (!store.comments.containsKey(root)) {
                    return Routes.Response.json(Envelope.failure("20001", "no such comment"));
                }
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> c : store.comments.values()) {
                    if (Integer.valueOf(root).equals(c.get("rootId"))) {
                        rows.add(commentBean(c, viewer, false));
                    }
                }
                return commentPage(request, rows);
            }
        });
        routes.add("POST", "/v4.0.1/comment/add-comment", request -> {
            Integer viewer = viewer(request);
            if (viewer == null) {
                return Routes.Response.json(Envelope.failure("token expired", "please sign in"));
            }
            JsonObject body = body(request);
            String content = string(body, "content").trim();
            int work = MineHandler.uid(string(body, "obj_id"));
            synchronized (store) {
                if (!store.works.containsKey(work)) {
                    return Routes.Response.json(Envelope.failure("20002", "no such work"));
                }
                if (content.isEmpty()) {
                    return Routes.Response.json(Envelope.failure("20003", "评论内容不能为空"));
                }
                Map<String, Object> c = newComment(viewer, work, intParam(string(body, "obj_type"), 3), content, 0, 0);
                return Routes.Response.json(Envelope.ok(commentBean(c, viewer, false)));
            }
        });
        routes.add("POST", "/v4.0.1/comment/reply-comment", request -> {
            Integer viewer = viewer(request);
            if (viewer == null) {
                return Routes.Response.json(Envelope.failure("token expired", "please sign in"));
            }
            JsonObject body = body(request);
            String content = string(body, "content").trim();
            synchronized (store) {
                Map<String, Object> origin = store.comments.get(MineHandler.uid(string(body, "origin_id")));
                if (origin == null) {
                    return Routes.Response.json(Envelope.failure("20001", "no such comment"));
                }
                if (content.isEmpty()) {
                    return Routes.Response.json(Envelope.failure("20003", "评论内容不能为空"));
                }
                int root = (Integer) origin.get("rootId") == 0 ? (Integer) origin.get("id") : (Integer) origin.get("rootId");
                Map<String, Object> c = newComment(viewer, (Integer) origin.get("objectId"), (Integer) origin.get("objectType"),
                        content, root, (Integer) origin.get("id"));
                return Routes.Response.json(Envelope.ok(commentBean(c, viewer, false)));
            }
        });
        routes.add("POST", "/v4.0.1/comment/zan-comments", request -> {
            Integer viewer = viewer(request);
            if (viewer == null) {
                return Routes.Response.json(Envelope.failure("token expired", "please sign in"));
            }
            JsonObject body = body(request);
            synchronized (store) {
                Map<String, Object> c = store.comments.get(MineHandler.uid(string(body, "comment_id")));
                if (c == null) {
                    return Routes.Response.json(Envelope.failure("20001", "no such comment"));
                }
                List<Integer> praisers = praisers(c);
                praisers.remove(viewer);
                if ("1".equals(string(body, "type"))) {
                    praisers.add(viewer);
                }
                return Routes.Response.json(Envelope.ok(commentBean(c, viewer, false)));
            }
        });
        routes.add("POST", "/v4.0.1/comment/del-comments", request -> {
            Integer viewer = viewer(request);
            if (viewer == null) {
                return Routes.Response.json(Envelope.failure("token expired", "please sign in"));
            }
            JsonObject body = body(request);
            synchronized (store) {
                Map<String, Object> c = store.comments.get(MineHandler.uid(string(body, "comment_id")));
                if (c == null) {
                    return Routes.Response.json(Envelope.failure("20001", "no such comment"));
                }
                if (!viewer.equals(c.get("creator")) && !viewer.equals(workAuthor(c))) {
                    return Routes.Response.json(Envelope.failure("20004", "no permission"));
                }
                Object id = c.get("id");
                store.comments.values().removeIf(other -> id.equals(other.get("id")) || id.equals(other.get("rootId")));
                return Routes.Response.json(Envelope.ok(null));
            }
        });
        routes.add("POST", "/v4.0.1/comment/set-bottom-comment", request -> {
            Integer viewer = viewer(request);
            if (viewer == null) {
                return Routes.Response.json(Envelope.failure("token expired", "please sign in"));
            }
            JsonObject body = body(request);
            synchronized (store) {
                Map<String, Object> c = store.comments.get(MineHandler.uid(string(body, "comment_id")));
                if (c == null) {
                    return Routes.Response.json(Envelope.failure("20001", "no such comment"));
                }
                if (!viewer.equals(workAuthor(c))) {
                    return Routes.Response.json(Envelope.failure("20004", "no permission"));
                }
                int status = intParam(string(body, "bottom_status_id"), 0);
                c.put("bottom", status == 1 || status == 2 ? status : 0);
                return Routes.Response.json(Envelope.ok(commentBean(c, viewer, false)));
            }
        });
    }

    private Routes.Response commentList(Routes.Request request, boolean bottomed) {
        Integer viewer = viewer(request);
        int work = MineHandler.uid(request.query.get("obj_id"));
        synchronized (store) {
            if (!store.works.containsKey(work)) {
                return Routes.Response.json(Envelope.failure("20002", "no such work"));
            }
            List<Map<String, Object>> top = new ArrayList<>();
            List<Map<String, Object>> rest = new ArrayList<>();
            List<Map<String, Object>> all = new ArrayList<>(store.comments.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                Map<String, Object> c = all.get(i);
                if (!Integer.valueOf(work).equals(c.get("objectId")) || !Integer.valueOf(0).equals(c.get("rootId"))) {
                    continue;
                }
                int bottom = (Integer) c.get("bottom");
                if (bottomed != (bottom == 1)) {
                    continue;
                }
                (bottom == 2 ? top : rest).add(commentBean(c, viewer, true));
            }
            top.addAll(rest);
            return commentPage(request, top);
        }
    }

    /** A page of comments: after last_id when the client sends one, else page p. */
    private static Routes.Response commentPage(Routes.Request request, List<Map<String, Object>> all) {
        int lastId = intParam(request.query.get("last_id"), 0);
        if (lastId <= 0) {
            return page(request, all);
        }
        int ps = Math.max(1, intParam(request.query.get("ps"), 20));
        int from = 0;
        for (int i = 0; i < all.size(); i++) {
            if (Integer.valueOf(lastId).equals(all.get(i).get("id"))) {
                from = i + 1;
            }
        }
        int to = Math.min(all.size(), from + ps);
        return Routes.Response.json(Envelope.list(new ArrayList<>(all.subList(from, to)), to < all.size(), all.size()));
    }

    private Map<String, Object> newComment(int creator, int work, int objectType, String content, int root, int original) {
        int id = store.nextId();
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", id);
        c.put("creator", creator);
        c.put("objectId", work);
        c.put("objectType", objectType);
        c.put("content", content);
        c.put("rootId", root);
        c.put("originalId", original);
        c.put("bottom", 0);
        // 1: live, as CommentBean.isDeleted reads it (0, -1, -2 deleted); a deleted one is removed
        c.put("statusId", 1);
        c.put("praisers", new ArrayList<Integer>());
        c.put("createTime", System.currentTimeMillis());
        store.comments.put(id, c);
        return c;
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> praisers(Map<String, Object> c) {
        return (List<Integer>) c.get("praisers");
    }

    private Object workAuthor(Map<String, Object> c) {
        Map<String, Object> work = store.works.get(c.get("objectId"));
        return work == null ? null : work.get("creatorId");
    }

    /** A comment as CommentBean reads it; a top-level one carries its first replies when withReplies. */
    private Map<String, Object> commentBean(Map<String, Object> c, Integer viewer, boolean withReplies) {
        Map<String, Object> user = store.users.getOrDefault(c.get("creator"), new LinkedHashMap<>());
        Map<String, Object> bean = new LinkedHashMap<>();
        String avatar = String.valueOf(user.getOrDefault("avatar", ""));
        bean.put("avatar", avatar);
        bean.put("avatar1x", avatar);
        bean.put("avatar2x", avatar);
        bean.put("content", c.get("content"));
        bean.put("createTime", c.get("createTime"));
        bean.put("createTimeStr", "");
        bean.put("creator", c.get("creator"));
        bean.put("haveBottomedReply", 0);
        bean.put("haveTopReply", 0);
        bean.put("id", c.get("id"));
        bean.put("isMyPraise", viewer != null && praisers(c).contains(viewer) ? 1 : 0);
        bean.put("memberHonors", new ArrayList<>());
        bean.put("memberStatus", 0);
        bean.put("memberType", 0);
        bean.put("objectId", c.get("objectId"));
        bean.put("objectType", c.get("objectType"));
        Map<String, Object> original = store.comments.get(c.get("originalId"));
        Object originalCreator = original == null ? 0 : original.get("creator");
        bean.put("originalCreatorId", originalCreator);
        bean.put("originalCreatorName", store.users.getOrDefault(originalCreator, new LinkedHashMap<>()).getOrDefault("username", ""));
        bean.put("originalCreatorPageUrl", "");
        bean.put("originalId", c.get("originalId"));
        bean.put("pageUrl", "");
        bean.put("praiseCount", praisers(c).size());
        bean.put("recommend", 0);
        if (withReplies) {
            List<Map<String, Object>> replies = new ArrayList<>();
            for (Map<String, Object> r : store.comments.values()) {
                if (c.get("id").equals(r.get("rootId"))) {
                    replies.add(commentBean(r, viewer, false));
                }
            }
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("errorCode", "0");
            page.put("success", true);
            page.put("msg", "");
            page.put("hasNext", replies.size() > 2);
            page.put("total", replies.size());
            page.put("datas", replies.subList(0, Math.min(2, replies.size())));
            bean.put("replies", page);
        } else {
            bean.put("replies", null);
        }
        bean.put("rootId", c.get("rootId"));
        bean.put("source", "android");
        bean.put("statusId", c.get("statusId"));
        bean.put("username", user.getOrDefault("username", ""));
        bean.put("bottom", c.get("bottom"));
        return bean;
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
