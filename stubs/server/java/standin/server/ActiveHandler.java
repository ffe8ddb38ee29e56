// Part of the stand-in backend server (see StandInServer): the MVP generation's events and audio
// albums (com.milera.community.data.api.ActiveApi, under /active/): the event lists, answered from
// the events the operators published (HomeHandler.publishEvent), and the albums, their audios,
// comments, subscriptions and orders, answered from what was published and sent here before.
// An album order's pay is a billing service: the pay endpoints hand out the order's pay
// parameters, and no order is ever paid unless a test's own call (markPaid) says so.
package standin.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Endpoints of the older active API. Album rows carry status 1 for a member who holds the album
 * (a paid order, or a subscription to a free or share-to-fetch album).
 */
public final class ActiveHandler implements Handler {

    /** The event lists of the older API: the HomeHandler list each reads and its type name. */
    private static final String[][] EVENT_LISTS = {
            {"event", "设计大赛"}, {"special", "专题策划"}, {"activity", "线上活动"}, {"fair", "线下活动"}};

    private final Store store;
    private final Accounts accounts;
    private final HomeHandler home;
    /** Albums by id, as published (no status, audios or comments). */
    private final Map<Integer, Map<String, Object>> albums = new LinkedHashMap<>();
    /** Audios by id: id, albumId, title, subTitle, timePublish, free, and their url and desc. */
    private final Map<Integer, Map<String, Object>> audios = new LinkedHashMap<>();
    /** Album comments by id, oldest first: id, albumId, auth_id, content, time_comment, replyTo. */
    private final Map<Integer, Map<String, Object>> comments = new LinkedHashMap<>();
    /** Member uid to the albums it subscribed to. */
    private final Map<Integer, List<Integer>> subscriptions = new LinkedHashMap<>();
    /** Album orders by order number: orderNo, uid, albumId, amount, paid. */
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    /** The help page's questions: title, link. */
    private final List<Map<String, String>> questions = new ArrayList<>();

    ActiveHandler(Store store, Accounts accounts, HomeHandler home) {
        this.store = store;
        this.accounts = accounts;
        this.home = home;
    }

    synchronized void clear() {
        albums.clear();
        audios.clear();
        comments.clear();
        subscriptions.clear();
        orders.clear();
        questions.clear();
    }

    // ---- the operators' and the tests' side ------------------------------------------------------

    /**
     * Publishes an album; prices in cents, fetchWay 2 free to subscribe, 3 free after a share, 4
     * open to all, else bought. Returns its id.
     */
    public synchronized int publishAlbum(String title, String authName, String cover, int priceOriginal, int priceSale, int fetchWay, String desc) {
        int id = store.nextId();
        Map<String, Object> album = new LinkedHashMap<>();
        album.put("id", id);
        album.put("title", title);
        album.put("authName", authName);
        album.put("cover", cover);
        album.put("midCover", cover);
        album.put("logUrl", cover);
        album.put("priceOriginal", priceOriginal);
        album.put("priceSale", priceSale);
        album.put("fetchWay", fetchWay);
        album.put("desc", desc);
        album.put("shareUrl", store.webBase + "/active/album/" + id);
        album.put("totalListenCount", 0);
        album.put("category", 0);
        albums.put(id, album);
        return id;
    }

    /** Files an album under a category, whose pages show it as their album banner. */
    public synchronized void fileAlbum(int albumId, int category) {
        albums.get(albumId).put("category", category);
    }

    /** Adds an audio to an album (free: anyone may listen); desc is its text, one entry a paragraph. */
    public synchronized int addAudio(int albumId, String title, String subTitle, boolean free, String url, String... desc) {
        int id = store.nextId();
        Map<String, Object> audio = new LinkedHashMap<>();
        audio.put("id", id);
        audio.put("albumId", albumId);
        audio.put("title", title);
        audio.put("subTitle", subTitle);
        audio.put("timePublish", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        audio.put("free", free);
        audio.put("url", url);
        audio.put("desc", desc);
        audios.put(id, audio);
        return id;
    }

    /** Adds a question to the help page. */
    public synchronized void addQuestion(String title, String link) {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("title", title);
        q.put("link", link);
        questions.add(q);
    }

    /** The album orders placed, oldest first (copies). */
    public synchronized List<Map<String, Object>> orders() {
        List<Map<String, Object>> out = new ArrayList<>();
        orders.values().forEach(o -> out.add(new LinkedHashMap<>(o)));
        return out;
    }

    /** A test's own call: the billing service reports this order paid. */
    public synchronized void markPaid(String orderNo) {
        orders.get(orderNo).put("paid", true);
    }

    // ---- endpoints -------------------------------------------------------------------------------

    @Override
    public void register(Routes routes) {
        // The event lists (p from 1, pagesize): all of them newest first (main), or one list.
        routes.add("GET", "/active/event/app/main.do", request -> events(null, request.query.get("p"), request.query.get("pagesize")));
        routes.add("GET", "/active/event/app/eventlist.do", request -> events("event", request.query.get("p"), request.query.get("pagesize")));
        routes.add("GET", "/active/special/app/speciallist.do", request -> events("special", request.query.get("p"), request.query.get("pagesize")));
        routes.add("GET", "/active/special/app/fair.do", request -> events("fair", request.query.get("p"), request.query.get("pagesize")));
        routes.add("GET", "/active/activities/app/0!0!{pageNo}!{pageSize}",
                request -> events("activity", request.pathParams.get("pageNo"), request.pathParams.get("pageSize")));

        // The albums, newest first, and the signed-in member's paid ones (page_no from 1, page_size).
        routes.add("GET", "/active/event/app/album.do", request -> {
            Integer uid = uid(request);
            synchronized (this) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> album : albums.values()) {
                    rows.add(0, albumRow(album, uid, false));
                }
                return ok(page(rows, request));
            }
        });
        routes.add("GET", "/active/event/app/myPaidAlbum.do", request -> {
            Integer uid = uid(request);
            if (uid == null) {
                return fail(1001, "请先登录");
            }
            synchronized (this) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> order : orders.values()) {
                    if (uid.equals(order.get("uid")) && Boolean.TRUE.equals(order.get("paid"))) {
                        rows.add(0, albumRow(albums.get(order.get("albumId")), uid, false));
                    }
                }
                return ok(page(rows, request));
            }
        });

        // An audio's play address: free audios, and those of an album the member holds or that is
        // open to all; the others wait for a purchase.
        routes.add("GET", "/active/event/app/album/audio_url.do", request -> {
            Integer uid = uid(request);
            synchronized (this) {
                Map<String, Object> audio = audios.get(number(request.query.get("audio_id")));
                if (audio == null || !audio.get("albumId").equals(number(request.query.get("album_id")))) {
                    return fail(404, "音频不存在");
                }
                Map<String, Object> album = albums.get(audio.get("albumId"));
                if (!Boolean.TRUE.equals(audio.get("free")) && !holds(uid, album) && !album.get("fetchWay").equals(4)) {
                    return fail(3, "购买后才能收听");
                }
                album.put("totalListenCount", (Integer) album.get("totalListenCount") + 1);
                return ok(audio.get("url"));
            }
        });

        // An audio's text, one text row per paragraph.
        routes.add("GET", "/active/event/app/album/{albumId}/audio/{audioId}/desc.do", request -> {
            synchronized (this) {
                Map<String, Object> audio = audios.get(number(request.pathParams.get("audioId")));
                if (audio == null) {
                    return fail(404, "音频不存在");
                }
                List<Map<String, String>> rows = new ArrayList<>();
                for (String paragraph : (String[]) audio.get("desc")) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("type", "text");
                    row.put("content", paragraph);
                    rows.add(row);
                }
                return ok(rows);
            }
        });

        // The newest album filed under a category (the album banner of a work's or article's page).
        routes.add("GET", "/active/event/app/album/{category}/getAlbumIdByCate.do", request -> {
            int category = number(request.pathParams.get("category"));
            synchronized (this) {
                Map<String, Object> found = null;
                for (Map<String, Object> album : albums.values()) {
                    found = album.get("category").equals(category) ? album : found;
                }
                if (found == null) {
                    return fail(404, "暂无专辑");
                }
                Map<String, Object> ad = new LinkedHashMap<>();
                ad.put("id", found.get("id"));
                ad.put("cover", found.get("cover"));
                return ok(ad);
            }
        });

        // The comments older than commentId, ten at a time.
        routes.add("GET", "/active/event/app/album/{albumId}/comment/more/{commentId}.do", request -> {
            synchronized (this) {
                return ok(commentList(number(request.pathParams.get("albumId")), number(request.pathParams.get("commentId"))));
            }
        });

        // One album as the member sees it, with its audios and newest comments.
        routes.add("GET", "/active/event/app/album/{albumId}.do", request -> {
            Integer uid = uid(request);
            synchronized (this) {
                Map<String, Object> album = albums.get(number(request.pathParams.get("albumId")));
                if (album == null) {
                    return fail(404, "专辑不存在");
                }
                return ok(albumRow(album, uid, true));
            }
        });

        // A comment (a reply when comment_id is given), posted by the signed-in member.
        routes.add("POST", "/active/event/app/album/{albumId}/comment.do", request -> {
            Integer uid = uid(request);
            if (uid == null) {
                return fail(1001, "请先登录");
            }
            int albumId = number(request.pathParams.get("albumId"));
            synchronized (this) {
                if (!albums.containsKey(albumId)) {
                    return fail(404, "专辑不存在");
                }
                Map<String, Object> comment = new LinkedHashMap<>();
                int id = store.nextId();
                comment.put("id", id);
                comment.put("albumId", albumId);
                comment.put("auth_id", uid);
                comment.put("content", request.query.getOrDefault("content", ""));
                comment.put("time_comment", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
                comment.put("replyTo", number(request.query.get("comment_id")));
                comments.put(id, comment);
                return ok(null);
            }
        });

        // Subscribing gets a free (2) or share-to-fetch (3) album; 7: already held.
        routes.add("POST", "/active/event/app/album/{albumId}/subscribe.do", request -> {
            Integer uid = uid(request);
            if (uid == null) {
                return fail(1001, "请先登录");
            }
            synchronized (this) {
                Map<String, Object> album = albums.get(number(request.pathParams.get("albumId")));
                if (album == null) {
                    return fail(404, "专辑不存在");
                }
                if (holds(uid, album)) {
                    return fail(7, "已订阅");
                }
                if (!album.get("fetchWay").equals(2) && !album.get("fetchWay").equals(3)) {
                    return fail(3, "该专辑需购买");
                }
                subscriptions.computeIfAbsent(uid, k -> new ArrayList<>()).add((Integer) album.get("id"));
                return ok(null);
            }
        });

        // An unpaid order of the album for the signed-in member; its order number.
        routes.add("POST", "/active/event/app/album/{albumId}/order.do", request -> {
            Integer uid = uid(request);
            if (uid == null) {
                return fail(1001, "请先登录");
            }
            synchronized (this) {
                Map<String, Object> album = albums.get(number(request.pathParams.get("albumId")));
                if (album == null) {
                    return fail(404, "专辑不存在");
                }
                if (holds(uid, album)) {
                    return fail(7, "已购买");
                }
                Map<String, Object> order = new LinkedHashMap<>();
                String orderNo = "AL" + store.nextId();
                order.put("orderNo", orderNo);
                order.put("uid", uid);
                order.put("albumId", album.get("id"));
                order.put("amount", album.get("priceSale"));
                order.put("paid", false);
                orders.put(orderNo, order);
                return ok(orderNo);
            }
        });

        // The pay parameters of an unpaid order of the signed-in member, for Alipay (an order
        // string) or WeChat Pay (the request fields).
        routes.add("GET", "/active/event/app/pay/alipay/{orderId}.do", request -> {
            Map<String, Object> order = payable(request);
            if (order == null) {
                return fail(404, "订单不存在或已支付");
            }
            return ok("out_trade_no=" + order.get("orderNo") + "&total_amount=" + String.format(Locale.ROOT, "%.2f", (Integer) order.get("amount") / 100.0)
                    + "&subject=album" + order.get("albumId"));
        });
        routes.add("GET", "/active/event/app/pay/wx/{orderId}.do", request -> {
            Map<String, Object> order = payable(request);
            if (order == null) {
                return fail(404, "订单不存在或已支付");
            }
            Map<String, String> pay = new LinkedHashMap<>();
            pay.put("partnerid", "standin");
            pay.put("prepayId", "wx" + order.get("orderNo"));
            pay.put("payPackage", "Sign=WXPay");
            pay.put("payNonceStr", String.valueOf(order.get("orderNo")));
            pay.put("payTimeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.put("paySign", "unsigned");
            return ok(pay);
        });

        // The help page's questions.
        routes.add("GET", "/active/event/ajaxapi/qanda/list.do", request -> {
            synchronized (this) {
                return ok(new ArrayList<>(questions));
            }
        });
    }

    /** One page of an event list in the older form (NetPage4), running ones first. */
    private Routes.Response events(String list, String p, String pageSize) {
        Map<String, List<Map<String, Object>>> published = home.events();
        long now = System.currentTimeMillis();
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String[] kind : EVENT_LISTS) {
            if (list != null && !list.equals(kind[0])) {
                continue;
            }
            for (Map<String, Object> e : published.getOrDefault(kind[0], new ArrayList<>())) {
                long start = ((Number) e.get("start_time")).longValue();
                long end = ((Number) e.get("end_time")).longValue();
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", e.get("id"));
                row.put("cover", e.get("cover"));
                row.put("title", e.get("title"));
                row.put("timeStart", day.format(new Date(start)));
                row.put("timeEnd", day.format(new Date(end)));
                row.put("statusName", now < start ? "未开始" : now < end ? "进行中" : "已结束");
                row.put("lightFlag", now >= start && now < end);
                row.put("linkUrl", e.get("linkAddress"));
                row.put("typeName", kind[1]);
                row.put("order", now < start ? 1 : now < end ? 0 : 2);
                row.put("start", start);
                rows.add(row);
            }
        }
        rows.sort(Comparator.<Map<String, Object>>comparingInt(r -> (Integer) r.get("order"))
                .thenComparing(r -> -(Long) r.get("start")));
        int size = Math.max(1, number(pageSize));
        int pageNo = Math.max(1, number(p));
        int from = Math.min(rows.size(), (pageNo - 1) * size);
        List<Map<String, Object>> shown = new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
        shown.forEach(r -> {
            r.remove("order");
            r.remove("start");
        });
        Map<String, Object> pageInfo = new LinkedHashMap<>();
        pageInfo.put("maxPage", (rows.size() + size - 1) / size);
        pageInfo.put("currentPage", pageNo);
        pageInfo.put("total", rows.size());
        pageInfo.put("pageSize", size);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", true);
        body.put("zcoolCommPage", pageInfo);
        body.put("list", shown);
        return Routes.Response.json(Envelope.GSON.toJson(body));
    }

    /** An album as uid sees it (NetAlbum); full adds its audios and newest comments. Holding this. */
    private Map<String, Object> albumRow(Map<String, Object> album, Integer uid, boolean full) {
        Map<String, Object> row = new LinkedHashMap<>(album);
        row.remove("category");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> audio : audios.values()) {
            if (audio.get("albumId").equals(album.get("id"))) {
                Map<String, Object> item = new LinkedHashMap<>(audio);
                item.remove("url");
                item.remove("desc");
                list.add(item);
            }
        }
        row.put("updateAudio", list.size());
        row.put("totalAudio", list.size());
        row.put("status", holds(uid, album) ? 1 : 0);
        if (full) {
            // newest first; the app turns the list round to show the first episode first
            java.util.Collections.reverse(list);
            row.put("audioList", list);
            row.put("comments", commentList((Integer) album.get("id"), 0));
        }
        return row;
    }

    /** Ten comments of the album, newest first, older than before (0: from the newest). */
    private Map<String, Object> commentList(int albumId, int before) {
        List<Map<String, Object>> older = new ArrayList<>();
        for (Map<String, Object> c : comments.values()) {
            int id = (Integer) c.get("id");
            if (c.get("albumId").equals(albumId) && (before <= 0 || id < before)) {
                older.add(0, comment(c));
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("total_count", older.size());
        out.put("has_more", older.size() > 10);
        out.put("data", older.subList(0, Math.min(10, older.size())));
        return out;
    }

    /** A comment in the API's form (NetComment2), with the comment it replies to. */
    private Map<String, Object> comment(Map<String, Object> c) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", c.get("id"));
        row.put("auth_id", c.get("auth_id"));
        synchronized (store) {
            Map<String, Object> user = store.users.get(c.get("auth_id"));
            row.put("auth_name", user == null ? "" : user.get("username"));
            row.put("auth_avatar", user == null ? "" : user.get("avatar"));
        }
        row.put("content", c.get("content"));
        row.put("time_comment", c.get("time_comment"));
        Map<String, Object> replied = comments.get(c.get("replyTo"));
        row.put("reply", replied == null ? null : comment(replied));
        return row;
    }

    /** Whether uid holds the album: a paid order of it, or a subscription. Holding this. */
    private boolean holds(Integer uid, Map<String, Object> album) {
        if (uid == null) {
            return false;
        }
        for (Map<String, Object> order : orders.values()) {
            if (uid.equals(order.get("uid")) && album.get("id").equals(order.get("albumId")) && Boolean.TRUE.equals(order.get("paid"))) {
                return true;
            }
        }
        return subscriptions.getOrDefault(uid, new ArrayList<>()).contains(album.get("id"));
    }

    /** The signed-in member's unpaid order named in the path, or null. */
    private synchronized Map<String, Object> payable(Routes.Request request) {
        Map<String, Object> order = orders.get(request.pathParams.get("orderId"));
        Integer uid = uid(request);
        return order == null || uid == null || !uid.equals(order.get("uid")) || Boolean.TRUE.equals(order.get("paid")) ? null : order;
    }

    private Integer uid(Routes.Request request) {
        Accounts.Session session = accounts.session(request.headers.get("authorization"));
        return session == null ? null : session.uid;
    }

    /** One page (page_no from 1, page_size) in the API's form (NetPage6). */
    private static Map<String, Object> page(List<Map<String, Object>> all, Routes.Request request) {
        int size = Math.max(1, request.query.containsKey("page_size") ? number(request.query.get("page_size")) : 10);
        int pageNo = Math.max(1, number(request.query.getOrDefault("page_no", "1")));
        int from = Math.min(all.size(), (pageNo - 1) * size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total_count", all.size());
        data.put("page_no", pageNo);
        data.put("page_size", size);
        data.put("total_page", (all.size() + size - 1) / size);
        data.put("data", all.subList(from, Math.min(all.size(), from + size)));
        return data;
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Routes.Response ok(Object data) {
        return Routes.Response.json(LegacyHandler.ok(data));
    }

    private static Routes.Response fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return Routes.Response.json(Envelope.GSON.toJson(o));
    }
}
