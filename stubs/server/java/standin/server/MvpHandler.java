// Part of the stand-in backend server (see StandInServer): the MVP generation's calls
// (com.milera.community.module, through data.api.ApiManager): the /v2/api/ pages its screens
// open on, answered from what clients stored before (its passport sign-in is AccountHandler's).
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Members' profiles, the discover list, search and letters of the MVP screens. */
final class MvpHandler implements Handler {

    private final Store store;
    private final Accounts accounts;
    /** The moments members posted (the profile page's moments tab). */
    private final LifeHandler life;
    /** The discovery categories the operators published (topCate). */
    private final HomeHandler home;

    MvpHandler(Store store, Accounts accounts, LifeHandler life, HomeHandler home) {
        this.store = store;
        this.accounts = accounts;
        this.life = life;
        this.home = home;
    }

    @Override
    public void register(Routes routes) {
        // Whether the signed-in member blocked the other one (Api.queryBlock), from the blocks held.
        routes.add("GET", "/v2/api/my/block/isBlock", request -> {
            Accounts.Session session = accounts.session(request.headers.get("authorization"));
            if (session == null) {
                return Routes.Response.json(fail(1001, "请先登录"));
            }
            int target = Integer.parseInt(request.query.getOrDefault("targetUid", "0"));
            synchronized (store) {
                return Routes.Response.json(LegacyHandler.ok(String.valueOf(
                        store.blocks.getOrDefault(session.uid, new ArrayList<>()).contains(target))));
            }
        });

        // The signed-in member deletes their comment commentId on moment id (Api.deleteLifeComment).
        routes.add("GET", "/v2/api/client/delComment.do", request -> {
            Accounts.Session session = accounts.session(request.headers.get("authorization"));
            if (session == null) {
                return Routes.Response.json(fail(1001, "请先登录"));
            }
            boolean deleted = life.deleteComment(session.uid, Integer.parseInt(request.query.getOrDefault("id", "0")),
                    Integer.parseInt(request.query.getOrDefault("commentId", "0")));
            return Routes.Response.json(deleted ? LegacyHandler.ok(null) : fail(1, "no such comment"));
        });

        // A letter from the signed-in member to member mid (Api.sendOneUserMessage).
        routes.add("POST", "/v2/api/client/sendMsg.do", request -> {
            Accounts.Session session = accounts.session(request.headers.get("authorization"));
            if (session == null) {
                return Routes.Response.json(fail(1001, "请先登录"));
            }
            Map<String, String> form = Routes.parse(request.bodyText());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("message", OlderScreensHandler.sendLetter(store, session.uid,
                    Integer.parseInt(form.getOrDefault("mid", "0")), form.getOrDefault("content", "")));
            return Routes.Response.json(LegacyHandler.ok(data));
        });

        // The letters between the signed-in member and member mid, oldest first: those before
        // lastId (Api.getUserMessagesHistory, 0: the latest ones) or after it (getUserMessagesNew).
        routes.add("GET", "/v2/api/client/getHisConversation.do", request -> conversation(request, true));
        routes.add("GET", "/v2/api/client/getNewConversation.do", request -> conversation(request, false));
        // The signed-in member's profile (Api.getUserMyProfile), by the session in Authorization.
        routes.add("GET", "/v2/api/my/profile/v3", request -> {
            Accounts.Session session = accounts.session(request.headers.get("authorization"));
            if (session == null) {
                return Routes.Response.json(fail(1001, "请先登录"));
            }
            return Routes.Response.json(LegacyHandler.ok(profile(session.uid, session.uid)));
        });

        // Another member's profile (Api.getUserOtherBaseProfile), with whether the viewer follows them.
        routes.add("GET", "/v2/api/u/{userId}/common", request -> {
            int uid = Integer.parseInt(request.pathParams.get("userId"));
            Accounts.Session session = accounts.session(request.headers.get("authorization"));
            synchronized (store) {
                if (!store.users.containsKey(uid)) {
                    return Routes.Response.json(fail(2203, "该用户不存在"));
                }
            }
            return Routes.Response.json(LegacyHandler.ok(profile(uid, session == null ? 0 : session.uid)));
        });

        // A member's profile tabs: their works, newest first (Api.getUserHomeList), the works they
        // recommended (getUserRecommendList), their moments (getLifeList) and their online jobs
        // (getJobList; the store holds no jobs).
        routes.add("GET", "/v2/api/u/{userId}", request -> memberWorks(request, false));
        routes.add("GET", "/v2/api/u/{userId}/recommended", request -> memberWorks(request, true));
        routes.add("GET", "/v2/api/u/{userId}/moments", request -> Routes.Response.json(LegacyHandler.ok(
                page(life.momentsOf(Integer.parseInt(request.pathParams.get("userId"))), request))));
        // Everyone's moments, newest first (Api.getAllLifeList, the all-life tab), each with its
        // creator's name and its comments' creators as the API's moment item (NetLifeItem) reads them.
        routes.add("GET", "/v2/api/getMyCircleAll", request -> {
            return Routes.Response.json(LegacyHandler.ok(page(circleRows(life.momentsOf(0)), request)));
        });
        routes.add("GET", "/v2/api/u/{userId}/onlineJob", request -> Routes.Response.json(LegacyHandler.ok(page(new ArrayList<>(), request))));

        // The categories (Api.getTopCategories): each with its parent (0 for a first-level one).
        routes.add("GET", "/v2/api/topCate", request -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : home.categories()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", c.get("id"));
                row.put("name", c.get("name"));
                row.put("nameEn", c.get("nameEn"));
                row.put("parent", c.get("parentId"));
                row.put("level", count(c.get("parentId")) == 0 ? 1 : 2);
                rows.add(row);
            }
            return Routes.Response.json(LegacyHandler.ok(rows));
        });

        // The courses (Api.getCourseList): the store holds none.
        routes.add("GET", "/v2/api/zcool/course/list", request -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", 0);
            data.put("pages", 0);
            data.put("courseList", new ArrayList<>());
            return Routes.Response.json(LegacyHandler.ok(data));
        });

        // The discover list (Api.getDiscoverList): the works held, the most recommended first when
        // recommend=1, else the newest first; p counted from 1.
        routes.add("GET", "/v2/api/discoverListNew", request -> {
            if ("8".equals(request.query.get("objectType"))) {
                return Routes.Response.json(LegacyHandler.ok(page(new ArrayList<>(), request)));
            }
            boolean recommended = "1".equals(request.query.get("recommend"));
            Map<Integer, String[]> cates = home.categoryNames();
            synchronized (store) {
                List<Map<String, Object>> works = new ArrayList<>(store.works.values());
                Comparator<Map<String, Object>> newest = Comparator.comparingLong(w -> -((Number) w.get("createTime")).longValue());
                works.sort(recommended ? Comparator.<Map<String, Object>>comparingInt(w -> -count(w.get("recommendCount"))).thenComparing(newest) : newest);
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> w : works) {
                    rows.add(workRow(w, cates));
                }
                return Routes.Response.json(LegacyHandler.ok(page(rows, request)));
            }
        });

        // Search (Api.searchContent): the works whose title holds the word, newest first, each in
        // the search style (78); articles (objectType 8) none, as the store holds none.
        routes.add("GET", "/v2/api/search/contentList", request -> {
            String word = request.query.getOrDefault("word", "").trim();
            Map<Integer, String[]> cates = home.categoryNames();
            synchronized (store) {
                List<Map<String, Object>> rows = new ArrayList<>();
                if ("3".equals(request.query.get("objectType"))) {
                    List<Map<String, Object>> works = new ArrayList<>(store.works.values());
                    works.sort(Comparator.comparingLong(w -> -((Number) w.get("createTime")).longValue()));
                    for (Map<String, Object> w : works) {
                        if (String.valueOf(w.get("title")).toLowerCase().contains(word.toLowerCase())) {
                            Map<String, Object> row = new LinkedHashMap<>();
                            row.put("objectType", 78);
                            row.put("object", workRow(w, cates));
                            rows.add(row);
                        }
                    }
                }
                return Routes.Response.json(LegacyHandler.ok(page(rows, request)));
            }
        });

        // The profile editor's searches: the schools whose name holds the word
        // (Api.getSearchSchools) and the devices whose brand and name hold it (getSearchDevices).
        routes.add("GET", "/v2/api/my/setting/school", request -> Routes.Response.json(LegacyHandler.ok(matching(store.schools, "name", request))));
        routes.add("GET", "/v2/api/my/devices/search", request -> Routes.Response.json(LegacyHandler.ok(matching(store.devices, "fullName", request))));

        // The members whose name holds the word (Api.getSearchUserList).
        routes.add("GET", "/v2/api/search/designer/v3", request -> {
            String word = request.query.getOrDefault("word", "").trim().toLowerCase();
            synchronized (store) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> user : store.users.values()) {
                    if (String.valueOf(user.get("username")).toLowerCase().contains(word)) {
                        rows.add(member(user));
                    }
                }
                return Routes.Response.json(LegacyHandler.ok(page(rows, request)));
            }
        });
    }

    /** Moments in the API's moment item form (NetLifeItem): each with its creator's name and its comments' creators. */
    static List<Map<String, Object>> circleRows(List<Map<String, Object>> moments) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> moment : moments) {
            Map<String, Object> row = new LinkedHashMap<>(moment);
            row.put("name", moment.get("creatorName"));
            List<Map<String, Object>> comments = new ArrayList<>();
            for (Object c : (List<?>) moment.get("comments")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> comment = new LinkedHashMap<>((Map<String, Object>) c);
                comment.put("creatorId", comment.get("mid"));
                comments.add(comment);
            }
            row.put("comments", comments);
            rows.add(row);
        }
        return rows;
    }

    /** The records whose field holds the request's word, ignoring case, oldest first. */
    private List<Map<String, Object>> matching(List<Map<String, Object>> records, String field, Routes.Request request) {
        String word = request.query.getOrDefault("word", "").trim().toLowerCase();
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> record : records) {
                if (String.valueOf(record.get(field)).toLowerCase().contains(word)) {
                    rows.add(record);
                }
            }
        }
        return rows;
    }

    /** The works member userId made (or, recommended, recommended), newest first, one page. */
    private Routes.Response memberWorks(Routes.Request request, boolean recommended) {
        int uid = Integer.parseInt(request.pathParams.get("userId"));
        Map<Integer, String[]> cates = home.categoryNames();
        synchronized (store) {
            List<Map<String, Object>> works = new ArrayList<>(store.works.values());
            works.sort(Comparator.comparingLong(w -> -((Number) w.get("createTime")).longValue()));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> w : works) {
                Object recommenders = w.get("recommenders");
                if (recommended ? recommenders instanceof List && ((List<?>) recommenders).contains(uid) : uid == (Integer) w.get("creatorId")) {
                    rows.add(workRow(w, cates));
                }
            }
            return Routes.Response.json(LegacyHandler.ok(page(rows, request)));
        }
    }

    /** A work in the API's object item form (NetObjectItem), with its creator, age and category (cates). Holding the store. */
    private Map<String, Object> workRow(Map<String, Object> w, Map<Integer, String[]> cates) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", w.get("id"));
        row.put("objectType", 3);
        row.put("title", w.get("title"));
        row.put("cover", w.get("cover"));
        row.put("cover2x", w.get("cover"));
        row.put("creator", w.get("creatorId"));
        Map<String, Object> creator = store.users.get(w.get("creatorId"));
        row.put("creatorObj", creator == null ? new LinkedHashMap<>() : member(creator));
        row.put("recommendCount", count(w.get("recommendCount")));
        row.put("commentCount", count(w.get("commentCount")));
        row.put("publishTimeDiffStr", OldestHandler.ago((Long) w.get("createTime")));
        String[] cate = cates.getOrDefault((Integer) w.get("id"), new String[]{"", ""});
        row.put("cateStr", cate[0]);
        row.put("subCateStr", cate[1]);
        return row;
    }

    /** A member in the API's user form (NetUser). */
    private static Map<String, Object> member(Map<String, Object> user) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", user.get("id"));
        row.put("username", user.get("username"));
        row.put("avatar", user.get("avatar"));
        return row;
    }

    private Routes.Response conversation(Routes.Request request, boolean history) {
        Accounts.Session session = accounts.session(request.headers.get("authorization"));
        if (session == null) {
            return Routes.Response.json(fail(1001, "请先登录"));
        }
        int other = Integer.parseInt(request.query.getOrDefault("mid", "0"));
        int lastId = Integer.parseInt(request.query.getOrDefault("lastId", "0"));
        List<Map<String, Object>> rows = OlderScreensHandler.letters(store, session.uid, other, lastId, history);
        java.util.Collections.reverse(rows);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("content", rows);
        data.put("totalPages", 1);
        data.put("totalElements", rows.size());
        data.put("number", 1);
        data.put("size", rows.size());
        return Routes.Response.json(LegacyHandler.ok(data));
    }

    /** A member's profile in the API's form (NetUserProfile), as viewer sees it. */
    private Map<String, Object> profile(int uid, int viewer) {
        synchronized (store) {
            Map<String, Object> user = store.users.get(uid);
            Map<String, Object> member = member(user);
            member.put("phone", user.get("phone"));
            member.put("fansCount", fansOf(uid));
            member.put("followingCount", store.follows.getOrDefault(uid, new ArrayList<>()).size());
            int works = 0;
            for (Map<String, Object> w : store.works.values()) {
                works += uid == (Integer) w.get("creatorId") ? 1 : 0;
            }
            member.put("productCount", works);
            Map<String, Object> card = member(user);
            card.put("guanzhuStatus", store.follows.getOrDefault(viewer, new ArrayList<>()).contains(uid) ? 1 : 0);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("member", member);
            data.put("memberCard", card);
            MvpSettingsHandler.putSettings(store, home, user, member, data);
            return data;
        }
    }

    private int fansOf(int uid) {
        int fans = 0;
        for (List<Integer> followed : store.follows.values()) {
            fans += followed.contains(uid) ? 1 : 0;
        }
        return fans;
    }

    private static int count(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    static String fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return Envelope.GSON.toJson(o);
    }

    /** One page (ps rows, p counted from 1) in the API's page form {content,totalPages,totalElements,number,size}. */
    static Map<String, Object> page(List<Map<String, Object>> all, Routes.Request request) {
        int pageSize = request.query.containsKey("ps") ? Integer.parseInt(request.query.get("ps")) : 20;
        int pageNo = request.query.containsKey("p") ? Integer.parseInt(request.query.get("p")) : 1;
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
