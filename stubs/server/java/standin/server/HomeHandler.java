// Part of the stand-in backend server (see StandInServer): the Home tab's feeds and discovery
// (home config, Following, Recommended, First-recommend, Discovery by category, category focus,
// events lists, browse history, ranking boards a work was on), answered from the users, works
// and follows the Store holds and from what the operators published here (tabs, categories,
// first-recommend picks, events, rankings).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints of the Home area. Lists are paged by p (from 1) and ps; hasNext tells whether a later
 * page has items. Calls that concern the signed-in user read the session of the Authorization
 * header and fail with errorCode "10003" without one.
 */
public final class HomeHandler implements Handler {

    /** The operators' home tabs: server tab id to name (1 关注, 2 推荐, 15 第一推荐, 18 发现). */
    private final Map<Integer, String> tabs = new LinkedHashMap<>();
    /** Entries of the home header area ("indexMore"), as the operators published them. */
    private final List<Map<String, Object>> indexMore = new ArrayList<>();
    /** Discovery categories by id: id, parentId, name, nameEn. */
    private final Map<Integer, Map<String, Object>> categories = new LinkedHashMap<>();
    /** Work id to {cate, subcate} the work was filed under. */
    private final Map<Integer, int[]> workCategories = new LinkedHashMap<>();
    /** Works the editors picked for 第一推荐, latest pick last. */
    private final List<Integer> firstRecommend = new ArrayList<>();
    /**
     * The editors' grade of a work, as the Discovery filter's levels: 0 plain, 2 编辑精选 (what a
     * work counts as until graded), 3 首页推荐 (the 第一推荐 picks are).
     */
    private final Map<Integer, Integer> grades = new LinkedHashMap<>();
    /** Events by list: activity, event, special. */
    private final Map<String, List<Map<String, Object>>> events = new LinkedHashMap<>();
    /** uid to the category ids it follows, in the user's order. */
    private final Map<Integer, List<Integer>> focusedCategories = new LinkedHashMap<>();
    /** uid to the works it opened, latest last (one entry per work). */
    private final Map<Integer, List<Integer>> browsed = new LinkedHashMap<>();
    /** "objectType:id" to the ranking boards the editors put that work on, latest last. */
    private final Map<String, List<Map<String, Object>>> rankings = new LinkedHashMap<>();
    /** uid to the time it last loaded the first page of its Following feed. */
    private final Map<Integer, Long> focusSeen = new LinkedHashMap<>();

    private final Store store;
    private final Accounts accounts;

    HomeHandler(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
        clear();
    }

    // ---- the operators' and the other areas' side ------------------------------------------------

    /** Forgets everything; the home tabs go back to the four standard ones. */
    public synchronized void clear() {
        tabs.clear();
        tabs.put(1, "关注");
        tabs.put(2, "推荐");
        tabs.put(15, "第一推荐");
        tabs.put(18, "发现");
        indexMore.clear();
        categories.clear();
        workCategories.clear();
        firstRecommend.clear();
        grades.clear();
        events.clear();
        focusedCategories.clear();
        browsed.clear();
        focusSeen.clear();
        rankings.clear();
    }

    /** Replaces the home tabs (server tab id to name, in order). */
    public synchronized void setTabs(Map<Integer, String> newTabs) {
        tabs.clear();
        tabs.putAll(newTabs);
    }

    /** The discovery categories, in the order they were added. */
    synchronized List<Map<String, Object>> categories() {
        return new ArrayList<>(categories.values());
    }

    /** Adds a discovery category (parentId 0 for a first-level one); returns its id. */
    public synchronized int addCategory(int parentId, String name, String nameEn) {
        int id = store.nextId();
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", id);
        c.put("parentId", parentId);
        c.put("name", name);
        c.put("nameEn", nameEn);
        categories.put(id, c);
        return id;
    }

    /** Files a work under a category and one of its subcategories. */
    public synchronized void categorize(int workId, int cate, int subcate) {
        workCategories.put(workId, new int[]{cate, subcate});
    }

    /** Work id to the names of the category and subcategory it was filed under. */
    synchronized Map<Integer, String[]> categoryNames() {
        Map<Integer, String[]> names = new LinkedHashMap<>();
        workCategories.forEach((id, c) -> names.put(id, new String[]{
                String.valueOf(categories.getOrDefault(c[0], new LinkedHashMap<>()).getOrDefault("name", "")),
                String.valueOf(categories.getOrDefault(c[1], new LinkedHashMap<>()).getOrDefault("name", ""))}));
        return names;
    }

    /** The editors grade a work (see grades). */
    public synchronized void grade(int workId, int level) {
        grades.put(workId, level);
    }

    /** The editors pick a work for 第一推荐. */
    public synchronized void pickFirstRecommend(int workId) {
        firstRecommend.remove(Integer.valueOf(workId));
        firstRecommend.add(workId);
    }

    /**
     * Publishes an event in one list (activity, event or special; fair: the offline ones, which
     * only the older API lists); running while now is between start and end. Returns its id.
     */
    public synchronized int publishEvent(String list, String title, String cover, String link, long start, long end) {
        int id = store.nextId();
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", id);
        e.put("title", title);
        e.put("cover", cover);
        e.put("fullpath_cover", cover);
        e.put("fullpath_m_cover", cover);
        e.put("m_cover", cover);
        e.put("linkAddress", link);
        e.put("start_time", start);
        e.put("start_time_l", start);
        e.put("end_time", end);
        e.put("end_time_l", end);
        e.put("start_time_label", LABEL.format(java.time.Instant.ofEpochMilli(start)));
        e.put("end_time_label", LABEL.format(java.time.Instant.ofEpochMilli(end)));
        e.put("publish_time", System.currentTimeMillis());
        events.computeIfAbsent(list, k -> new ArrayList<>()).add(e);
        return id;
    }

    /** An event's dates as its cards show them. */
    private static final java.time.format.DateTimeFormatter LABEL =
            java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(java.time.ZoneId.systemDefault());

    /** The events published, by list (ActiveHandler answers the older API's lists from them). */
    synchronized Map<String, List<Map<String, Object>>> events() {
        Map<String, List<Map<String, Object>>> copy = new LinkedHashMap<>();
        events.forEach((list, all) -> copy.put(list, new ArrayList<>(all)));
        return copy;
    }

    /**
     * The editors put a work (objectType, id) on a ranking board of a date (rankingType: the
     * board, cate: its category); returns the entry's id.
     */
    public synchronized int putOnRanking(int objectType, int id, String title, String date, int cate, int rankingType) {
        int entryId = store.nextId();
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("rankingDateId", entryId);
        e.put("historyTitle", title);
        e.put("date", date);
        e.put("cate", cate);
        e.put("rankingType", rankingType);
        rankings.computeIfAbsent(objectType + ":" + id, k -> new ArrayList<>()).add(e);
        return entryId;
    }

    /** A user opened a work's detail (the content area calls this when it serves one). */
    public synchronized void recordBrowse(int uid, int workId) {
        List<Integer> list = browsed.computeIfAbsent(uid, k -> new ArrayList<>());
        list.remove(Integer.valueOf(workId));
        list.add(workId);
    }

    /** A user follows these categories (as the category/focus call does). */
    public synchronized void focusCategories(int uid, int... ids) {
        List<Integer> mine = focusedCategories.computeIfAbsent(uid, k -> new ArrayList<>());
        for (int id : ids) {
            if (!mine.contains(id)) {
                mine.add(id);
            }
        }
    }

    public synchronized List<Integer> focusedCategories(int uid) {
        return new ArrayList<>(focusedCategories.getOrDefault(uid, Collections.emptyList()));
    }

    // ---- endpoints -------------------------------------------------------------------------------

    @Override
    public void register(Routes routes) {
        routes.add("GET", "/v4.0.1/index/common", request -> json(Envelope.ok(homeConfig())));
        routes.add("GET", "/v4.0.1/index/focus/recent-update-member", request -> {
            Integer uid = uid(request);
            if (uid == null) {
                return notSignedIn();
            }
            return json(recentUpdateMembers(uid));
        });
        routes.add("POST", "/v4.0.1/index/focus/data", request -> {
            Integer uid = uid(request);
            if (uid == null) {
                return notSignedIn();
            }
            Map<String, Object> body = body(request);
            List<Map<String, Object>> works;
            synchronized (store) {
                List<Integer> followees = store.follows.getOrDefault(uid, Collections.emptyList());
                works = works(w -> followees.contains((Integer) w.get("creatorId")));
            }
            works.sort(NEWEST);
            if (page(body) == 1) {
                synchronized (this) {
                    focusSeen.put(uid, System.currentTimeMillis());
                }
            }
            return json(page(works, body, request));
        });
        routes.add("POST", "/v4.0.1/index/choice/data", request -> {
            Map<String, Object> body = body(request);
            List<Map<String, Object>> works = works(w -> true);
            works.sort(Comparator.<Map<String, Object>>comparingInt(w -> intOf(w.get("recommendCount"))).reversed().thenComparing(NEWEST));
            return json(page(works, body, request));
        });
        routes.add("POST", "/v4.0.1/discover/first", request -> {
            Map<String, Object> body = body(request);
            List<Map<String, Object>> works = new ArrayList<>();
            synchronized (this) {
                List<Integer> picks = new ArrayList<>(firstRecommend);
                Collections.reverse(picks);
                synchronized (store) {
                    for (Integer id : picks) {
                        Map<String, Object> w = store.works.get(id);
                        if (w != null) {
                            works.add(w);
                        }
                    }
                }
            }
            return json(page(works, body, request));
        });
        routes.add("GET", "/v4.0.1/dic/category/discover", request -> {
            Integer uid = uid(request);
            List<Object> tree = categoryTree(uid, true);
            return json(Envelope.list(tree, false, tree.size()));
        });
        // the first-level categories (the search filter's fields, the interests to pick)
        routes.add("GET", "/v4.0.1/dic/top-category", request -> {
            List<Object> tops = new ArrayList<>();
            synchronized (this) {
                for (Map<String, Object> c : categories.values()) {
                    if (intOf(c.get("parentId")) == 0) {
                        Map<String, Object> top = new LinkedHashMap<>();
                        top.put("id", c.get("id"));
                        top.put("name", c.get("name"));
                        top.put("appBackgroundImage", "");
                        tops.add(top);
                    }
                }
            }
            return json(Envelope.list(tops, false, tops.size()));
        });
        routes.add("POST", "/v4.0.1/discover/category", request -> {
            Map<String, Object> body = body(request);
            Set<Integer> cate = ids(body.get("cate"));
            Set<Integer> subcate = ids(body.get("subcate"));
            // the filter's recommend level: works at that level or above (0: all of them)
            int least = ids(body.get("recommend")).stream().min(Integer::compare).orElse(0);
            List<Map<String, Object>> works;
            synchronized (this) {
                Map<Integer, int[]> filed = new LinkedHashMap<>(workCategories);
                Set<Integer> home = new LinkedHashSet<>(firstRecommend);
                Map<Integer, Integer> graded = new LinkedHashMap<>(grades);
                works = works(w -> {
                    Integer id = (Integer) w.get("id");
                    if ((home.contains(id) ? 3 : graded.getOrDefault(id, 2)) < least) {
                        return false;
                    }
                    int[] c = filed.get((Integer) w.get("id"));
                    if (cate.isEmpty() && subcate.isEmpty()) {
                        return true;
                    }
                    return c != null && (cate.isEmpty() || cate.contains(c[0])) && (subcate.isEmpty() || subcate.contains(c[1]));
                });
            }
            works.sort(NEWEST);
            // The page carries its search cursor (searchAfter: the last work's id), which the
            // client sends back as "sa" with the next page.
            JsonObject answer = JsonParser.parseString(page(works, body, request)).getAsJsonObject();
            JsonArray cursor = new JsonArray();
            int end = Math.min(works.size(), page(body) * Math.max(1, intOf(body.getOrDefault("ps", 10))));
            if (end > 0) {
                cursor.add(String.valueOf(works.get(end - 1).get("id")));
            }
            answer.add("searchAfter", cursor);
            return json(answer.toString());
        });
        routes.add("GET", "/v4.0.1/category/all-focus", request -> {
            Integer uid = uid(request);
            if (uid == null) {
                return notSignedIn();
            }
            // The followed types by first-level type, in the order the user followed them: each
            // with the followed subtypes under it (all of them when the first-level type itself is
            // followed).
            List<Object> list = new ArrayList<>();
            synchronized (this) {
                List<Integer> mine = focusedCategories.getOrDefault(uid, Collections.emptyList());
                Map<Integer, Map<String, Object>> roots = new LinkedHashMap<>();
                for (Integer id : mine) {
                    Map<String, Object> c = categories.get(id);
                    if (c == null) {
                        continue;
                    }
                    int parent = intOf(c.get("parentId"));
                    Map<String, Object> root = categories.get(parent == 0 ? id : parent);
                    if (root == null) {
                        continue;
                    }
                    Map<String, Object> entry = roots.computeIfAbsent(intOf(root.get("id")), k -> {
                        Map<String, Object> o = discoveryType(root);
                        o.put("subCateList", new ArrayList<>());
                        return o;
                    });
                    @SuppressWarnings("unchecked")
                    List<Object> subs = (List<Object>) entry.get("subCateList");
                    if (parent == 0) {
                        subs.clear();
                        subs.addAll((List<?>) discoveryType(c).get("subCateList"));
                    } else {
                        Map<String, Object> sub = discoveryType(c);
                        sub.remove("subCateList");
                        subs.add(sub);
                    }
                }
                list.addAll(roots.values());
            }
            return json(Envelope.list(list, false, list.size()));
        });
        routes.add("POST", "/v4.0.1/category/focus", request -> focus(request, false, false));
        routes.add("POST", "/v4.0.1/category/update-focus", request -> focus(request, false, true));
        routes.add("POST", "/v4.0.1/category/unfocus", request -> focus(request, true, false));
        for (String list : new String[]{"activity", "event", "special"}) {
            Routes.Endpoint endpoint = request -> {
                List<Map<String, Object>> all;
                synchronized (this) {
                    all = new ArrayList<>(events.getOrDefault(list, Collections.emptyList()));
                }
                long now = System.currentTimeMillis();
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> e : all) {
                    Map<String, Object> copy = new LinkedHashMap<>(e);
                    long start = ((Number) e.get("start_time")).longValue();
                    long end = ((Number) e.get("end_time")).longValue();
                    copy.put("runing", now >= start && now < end);
                    copy.put("status_id", now < start ? 0 : now < end ? 1 : 2);
                    out.add(copy);
                }
                // Running ones first, then those still to come, then the finished; newest start first.
                out.sort(Comparator.<Map<String, Object>>comparingInt(e -> e.get("status_id").equals(1) ? 0 : e.get("status_id").equals(0) ? 1 : 2)
                        .thenComparing(e -> -((Number) e.get("start_time")).longValue()));
                return json(pageRaw(out, request.query));
            };
            routes.add("GET", "/event/app/r1/" + list + "list", endpoint);
            routes.add("GET", "/v4.0.1/event/app/r1/" + list + "list", endpoint);
        }
        routes.add("GET", "/v4.0.1/designer/suggest", request -> {
            // Creators with works whom the user doesn't follow yet, those with most works first.
            Integer uid = uid(request);
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (store) {
                List<Integer> followees = uid == null ? Collections.emptyList() : store.follows.getOrDefault(uid, Collections.emptyList());
                Map<Integer, Integer> counts = new LinkedHashMap<>();
                for (Map<String, Object> w : store.works.values()) {
                    counts.merge((Integer) w.get("creatorId"), 1, Integer::sum);
                }
                for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
                    Map<String, Object> user = store.users.get(e.getKey());
                    if (user == null || e.getKey().equals(uid) || followees.contains(e.getKey())) {
                        continue;
                    }
                    int fans = 0;
                    for (List<Integer> f : store.follows.values()) {
                        fans += f.contains(e.getKey()) ? 1 : 0;
                    }
                    Map<String, Object> d = new LinkedHashMap<>();
                    d.put("id", String.valueOf(e.getKey()));
                    d.put("avatar", user.get("avatar"));
                    d.put("username", user.get("username"));
                    d.put("memberHonors", new ArrayList<>());
                    d.put("contentCount", e.getValue());
                    d.put("contentCountStr", String.valueOf(e.getValue()));
                    d.put("popularityCount", 0);
                    d.put("popularityCountStr", "0");
                    d.put("fansCount", fans);
                    d.put("fansCountStr", String.valueOf(fans));
                    d.put("tag", "");
                    d.put("type", 0);
                    d.put("pageUrl", "");
                    d.put("recommend", 0);
                    d.put("profession", "");
                    d.put("focusStatus", 0);
                    d.put("professionName", "");
                    out.add(d);
                }
            }
            out.sort(Comparator.comparingInt(d -> -(Integer) d.get("contentCount")));
            return json(Envelope.list(out, false, out.size()));
        });
        routes.add("GET", "/v4.0.1/ranking/history", request -> {
            List<Map<String, Object>> entries;
            synchronized (this) {
                // the id as the app sends it: plain, or encoded as the H5 page's dialog does ("Z" + id)
                String id = request.query.getOrDefault("id", "");
                entries = new ArrayList<>(rankings.getOrDefault(
                        request.query.getOrDefault("objectType", "") + ":" + (id.startsWith("Z") ? id.substring(1) : id),
                        Collections.emptyList()));
            }
            Collections.reverse(entries);
            return json(pageRaw(entries, request.query));
        });
        routes.add("GET", "/v4.0.1/browse/history", request -> {
            Integer uid = uid(request);
            if (uid == null) {
                return notSignedIn();
            }
            List<Map<String, Object>> works = new ArrayList<>();
            synchronized (this) {
                List<Integer> ids = new ArrayList<>(browsed.getOrDefault(uid, Collections.emptyList()));
                Collections.reverse(ids);
                synchronized (store) {
                    for (Integer id : ids) {
                        Map<String, Object> w = store.works.get(id);
                        if (w != null) {
                            works.add(w);
                        }
                    }
                }
            }
            Map<String, Object> query = new LinkedHashMap<>(request.query);
            return json(page(works, query, request));
        });
    }

    // ---- answers ---------------------------------------------------------------------------------

    private synchronized Map<String, Object> homeConfig() {
        List<Object> indexTab = new ArrayList<>();
        int order = 0;
        for (Map.Entry<Integer, String> t : tabs.entrySet()) {
            Map<String, Object> tab = new LinkedHashMap<>();
            tab.put("id", t.getKey());
            tab.put("name", t.getValue());
            tab.put("type", t.getKey());
            tab.put("orderNo", order++);
            indexTab.add(tab);
        }
        // The search box suggests the titles of the most recommended works, newest first on ties.
        List<Map<String, Object>> works = works(w -> true);
        works.sort(Comparator.<Map<String, Object>>comparingInt(w -> intOf(w.get("recommendCount"))).reversed().thenComparing(NEWEST));
        List<Object> searchWord = new ArrayList<>();
        for (Map<String, Object> w : works.subList(0, Math.min(3, works.size()))) {
            Map<String, Object> word = new LinkedHashMap<>();
            word.put("adTitle", w.get("title"));
            word.put("adHref", "");
            searchWord.add(word);
        }
        // what a scanned code may open: the web site's login codes (the passport's accounts), and a
        // member's profile code (its address, OlderScreensHandler.profileAddress) routed to the profile
        Map<String, Object> routeConfig = accounts.scanRouteConfig();
        List<Object> actions = new ArrayList<>((List<?>) routeConfig.get("actions"));
        actions.add(profileRoute());
        routeConfig.put("actions", actions);
        List<Object> domains = new ArrayList<>((List<?>) routeConfig.get("domainWhiteList"));
        domains.add(PROFILE_ORIGIN);
        routeConfig.put("domainWhiteList", domains);
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("indexTab", indexTab);
        config.put("searchWord", searchWord);
        config.put("indexMore", new ArrayList<>(indexMore));
        config.put("appRouteConfig", routeConfig);
        config.put("serviceMeituUid", "");
        return config;
    }

    /** The site of members' profile addresses (scheme and host, as the scanner's white list has them). */
    static final String PROFILE_ORIGIN = "https://www.milera.com.cn";

    /** Scan action 2 (route): a profile address's uid, after "/u/", to the app's profile route. */
    private static Map<String, Object> profileRoute() {
        Map<String, Object> uid = new LinkedHashMap<>();
        uid.put("key", "zcUid");
        uid.put("left", "/u/");
        uid.put("right", "");
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("paramPosition", 2);
        route.put("pathParams", Collections.singletonList(uid));
        route.put("queryParams", new ArrayList<>());
        route.put("route", "zcoolcommunity://user/profile");
        route.put("routeKey", "");
        Map<String, Object> action = new LinkedHashMap<>();
        action.put("action", 2);
        action.put("pathPrefix", "/u/");
        action.put("routeAction", route);
        return action;
    }

    private String recentUpdateMembers(int uid) {
        long seen;
        synchronized (this) {
            seen = focusSeen.getOrDefault(uid, 0L);
        }
        List<Map<String, Object>> members = new ArrayList<>();
        synchronized (store) {
            for (Integer followee : store.follows.getOrDefault(uid, Collections.emptyList())) {
                Map<String, Object> user = store.users.get(followee);
                if (user == null) {
                    continue;
                }
                long latest = 0;
                for (Map<String, Object> w : store.works.values()) {
                    if (followee.equals(w.get("creatorId"))) {
                        latest = Math.max(latest, (Long) w.get("createTime"));
                    }
                }
                if (latest == 0) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("memberId", String.valueOf(followee));
                m.put("avatar", user.get("avatar"));
                m.put("username", user.get("username"));
                m.put("pageUrl", "");
                m.put("tip", latest > seen);
                m.put("focusStatus", 1);
                m.put("latest", latest);
                members.add(m);
            }
        }
        members.sort(Comparator.comparingLong(m -> -(Long) m.get("latest")));
        for (Map<String, Object> m : members) {
            m.remove("latest");
        }
        return Envelope.list(members, false, members.size());
    }

    private Routes.Response focus(Routes.Request request, boolean unfocus, boolean replace) throws java.io.IOException {
        Integer uid = uid(request);
        if (uid == null) {
            return notSignedIn();
        }
        Map<String, Object> body = body(request);
        Set<Integer> ids = new LinkedHashSet<>();
        for (String key : new String[]{"ids", "id", "categoryIds", "cateIds", "categoryId", "field", "fields"}) {
            ids.addAll(ids(body.get(key)));
        }
        synchronized (this) {
            for (Integer id : ids) {
                if (!categories.containsKey(id)) {
                    return json(Envelope.failure("10010", "no such category: " + id));
                }
            }
            List<Integer> mine = focusedCategories.computeIfAbsent(uid, k -> new ArrayList<>());
            if (replace) {
                mine.clear();
                mine.addAll(ids);
            } else if (unfocus) {
                mine.removeAll(ids);
            } else {
                for (Integer id : ids) {
                    if (!mine.contains(id)) {
                        mine.add(id);
                    }
                }
            }
            return json(Envelope.ok(mine.size()));
        }
    }

    synchronized List<Object> categoryTree(Integer uid, boolean withFocus) {
        List<Integer> mine = uid == null ? Collections.emptyList() : focusedCategories.getOrDefault(uid, Collections.emptyList());
        List<Object> roots = new ArrayList<>();
        for (Map<String, Object> c : categories.values()) {
            if (intOf(c.get("parentId")) != 0) {
                continue;
            }
            Map<String, Object> root = allType(c, mine);
            List<Object> subs = new ArrayList<>();
            for (Map<String, Object> s : categories.values()) {
                if (intOf(s.get("parentId")) == intOf(c.get("id"))) {
                    Map<String, Object> sub = allType(s, mine);
                    sub.put("parentName", c.get("name"));
                    subs.add(sub);
                }
            }
            root.put("subCateList", subs);
            roots.add(root);
        }
        return roots;
    }

    private static Map<String, Object> allType(Map<String, Object> c, List<Integer> focused) {
        Map<String, Object> o = new LinkedHashMap<>(c);
        o.put("focus", focused.contains(intOf(c.get("id"))));
        o.put("parentName", "");
        return o;
    }

    private Map<String, Object> discoveryType(Map<String, Object> c) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", c.get("id"));
        o.put("name", c.get("name"));
        o.put("nameEn", c.get("nameEn"));
        o.put("parent", c.get("parentId"));
        List<Object> subs = new ArrayList<>();
        for (Map<String, Object> s : categories.values()) {
            if (intOf(s.get("parentId")) == intOf(c.get("id"))) {
                Map<String, Object> sub = new LinkedHashMap<>();
                sub.put("id", s.get("id"));
                sub.put("name", s.get("name"));
                sub.put("nameEn", s.get("nameEn"));
                sub.put("parent", s.get("parentId"));
                subs.add(sub);
            }
        }
        o.put("subCateList", subs);
        return o;
    }

    /** One feed card (CardCommonBean) for a work; its page is the work's address on this server. */
    private Map<String, Object> card(Map<String, Object> work, String site) {
        Map<String, Object> creator = store.users.get(work.get("creatorId"));
        Map<String, Object> creatorObj = new LinkedHashMap<>();
        if (creator != null) {
            creatorObj.put("id", String.valueOf(creator.get("id")));
            creatorObj.put("username", creator.get("username"));
            creatorObj.put("avatar", creator.get("avatar"));
            creatorObj.put("avatar2x", creator.get("avatar"));
            creatorObj.put("memberHonors", new ArrayList<>());
            creatorObj.put("pageUrl", "");
        }
        int recommendCount = intOf(work.get("recommendCount"));
        int viewCount = intOf(work.get("viewCount"));
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("id", work.get("id"));
        content.put("objectType", 3);
        content.put("title", work.get("title"));
        content.put("cover1x", work.get("cover"));
        content.put("cover3x", work.get("cover"));
        content.put("createTime", work.get("createTime"));
        content.put("creatorObj", creatorObj);
        content.put("recommendCount", recommendCount);
        content.put("recommendCountStr", String.valueOf(recommendCount));
        content.put("viewCount", viewCount);
        content.put("viewCountStr", String.valueOf(viewCount));
        content.put("pageUrl", ContentHandler.workPage(store, work.get("id")));
        content.put("publishTimeDiffStr", "");
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("objectType", 3);
        card.put("content", content);
        return card;
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private static final Comparator<Map<String, Object>> NEWEST =
            (a, b) -> Long.compare((Long) b.get("createTime"), (Long) a.get("createTime"));

    private interface WorkFilter {
        boolean keep(Map<String, Object> work);
    }

    private List<Map<String, Object>> works(WorkFilter filter) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> w : store.works.values()) {
                if (filter.keep(w)) {
                    out.add(w);
                }
            }
        }
        return out;
    }

    /** One page of cards of the works. */
    private String page(List<Map<String, Object>> works, Map<String, Object> params, Routes.Request request) {
        String site = "http://" + request.headers.getOrDefault("host", "127.0.0.1");
        int page = page(params);
        int size = Math.max(1, intOf(params.getOrDefault("ps", 10)));
        int from = (page - 1) * size;
        List<Object> cards = new ArrayList<>();
        synchronized (store) {
            for (int i = from; i < Math.min(works.size(), from + size); i++) {
                cards.add(card(works.get(i), site));
            }
        }
        return Envelope.list(cards, works.size() > from + size, works.size());
    }

    private static String pageRaw(List<Map<String, Object>> items, Map<String, String> query) {
        int page = Math.max(1, intOf(query.getOrDefault("p", "1")));
        int size = Math.max(1, intOf(query.getOrDefault("ps", "10")));
        int from = (page - 1) * size;
        List<Object> out = new ArrayList<>(items.subList(Math.min(from, items.size()), Math.min(items.size(), from + size)));
        return Envelope.list(out, items.size() > from + size, items.size());
    }

    private static int page(Map<String, Object> params) {
        return Math.max(1, intOf(params.getOrDefault("p", 1)));
    }

    private Integer uid(Routes.Request request) {
        Accounts.Session session = accounts.session(request.headers.get("authorization"));
        return session == null ? null : session.uid;
    }

    private static Routes.Response notSignedIn() {
        return json(Envelope.failure("10003", "not signed in"));
    }

    private static Routes.Response json(String text) {
        return Routes.Response.json(text);
    }

    /** The request's JSON object or form fields as plain values (lists for arrays). */
    private static Map<String, Object> body(Routes.Request request) throws java.io.IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        String text = request.bodyText().trim();
        if (text.startsWith("{")) {
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                out.put(e.getKey(), plain(e.getValue()));
            }
        } else if (!text.isEmpty()) {
            out.putAll(Routes.parse(text));
        }
        return out;
    }

    private static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) e) {
                list.add(plain(item));
            }
            return list;
        }
        if (e.isJsonPrimitive()) {
            return e.getAsJsonPrimitive().isNumber() ? (Object) e.getAsNumber() : e.getAsString();
        }
        return e.toString();
    }

    /** Ids from a list, a number or a comma-separated string. */
    private static Set<Integer> ids(Object value) {
        Set<Integer> out = new LinkedHashSet<>();
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                out.addAll(ids(o));
            }
        } else if (value instanceof Number) {
            out.add(((Number) value).intValue());
        } else if (value instanceof String) {
            // The app's focus requests send the ids as a JSON array in a string ("[3,7]").
            for (String s : ((String) value).replace("[", "").replace("]", "").split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add((int) Double.parseDouble(s.trim()));
                }
            }
        }
        return out;
    }

    private static int intOf(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            return (int) Double.parseDouble((String) value);
        }
        return 0;
    }
}
