// Part of the stand-in backend server (see StandInServer): the IM route service the IM client
// asks for its MQTT broker addresses (AddressCache: GET <serverHost>/push), the chat partners'
// profiles the IM pages fill their conversations with (RetouchApi conversations/user/show and
// user/fill), and the seller's and buyer's steps of a retouch order in a chat (RetouchApi
// order/send_goods and order/confirm_goods), and the order cards atop a chat (CommunityApi
// goods-rail/rail-order-list), a seller's retouch services (RetouchApi product/get_list, and
// product/search/search_list by name) and the
// signed-in user's works a chat can send as materials (CommunityApi material/im-list-page).
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The broker addresses ("host:port") the IM clients connect to, in the order the server hands
 * them out. Tests and the start command add the broker they started (Debian's mosquitto).
 * A chat partner is a user of the store (its IM uid is the account's uid); friendship_status is 1
 * when the signed-in user follows it. An order created unpaid can't be delivered: send_goods
 * takes a paid order to delivered, confirm_goods a delivered one to completed.
 */
public final class ImHandler implements Handler {

    /** OldOrderBean.order_status of a paid order waiting for the design, and of a completed one. */
    static final int ORDER_TO_DELIVER = 3;
    static final int ORDER_DELIVERED = 4;
    static final int ORDER_COMPLETED = 400;

    private final List<String> brokers = Collections.synchronizedList(new ArrayList<>());
    /** The retouch services sellers offer, newest last (id, mt_uid, name, price, details, pic). */
    private final List<Map<String, Object>> services = Collections.synchronizedList(new ArrayList<>());
    /** The services' names by id, as the goods of banners and orders: a map of its own, read while the store is held. */
    private final Map<String, Object> goodsNames = new java.util.concurrent.ConcurrentHashMap<>();
    private final Store store;
    private final Accounts accounts;

    ImHandler(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    /** Adds a broker at the end of the list the route service answers with. */
    public void addBroker(String address) {
        brokers.add(address);
    }

    /** A seller (uid) offers a retouch service; returns its id. */
    public int addService(int uid, String name, double price, String details) {
        return addService(uid, name, price, details, null);
    }

    /** A seller (uid) offers a retouch service shown by its picture (an address); returns its id. */
    public int addService(int uid, String name, double price, String details, String pic) {
        Map<String, Object> service = new LinkedHashMap<>();
        service.put("id", store.nextId());
        service.put("mt_uid", uid);
        service.put("name", name);
        service.put("price", price);
        service.put("details", details);
        service.put("pic", pic);
        services.add(service);
        goodsNames.put(String.valueOf(service.get("id")), name);
        return (Integer) service.get("id");
    }

    public void clear() {
        brokers.clear();
        services.clear();
        goodsNames.clear();
    }

    @Override
    public void register(Routes routes) {
        routes.add("GET", "/push", request -> {
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (brokers) {
                data.put("push", new ArrayList<>(brokers));
            }
            return Routes.Response.json(Envelope.ok(data));
        });
        routes.add("GET", "/v1/message/conversations/user/show.json", request -> {
            Map<String, Object> user = partner(request, request.query.get("uid"));
            return Routes.Response.json(user == null ? mtFailure(20404, "no such user") : Envelope.mtOk(user));
        });
        routes.add("POST", "/v1/message/conversations/user/fill.json", request -> {
            String uids = PayHandler.form(request.bodyText()).get("uids");
            List<Map<String, Object>> users = new ArrayList<>();
            if (uids != null) {
                for (String uid : uids.split(",")) {
                    Map<String, Object> user = partner(request, uid.trim());
                    if (user != null) {
                        users.add(user);
                    }
                }
            }
            return Routes.Response.json(Envelope.mtOk(users));
        });
        // the chat's top cards: the goods banners pinned between the caller and uid, each with the
        // state of the latest order of its goods
        routes.add("POST", "/v4.0.1/goods-rail/rail-order-list", request -> {
            Accounts.Session viewer = accounts.session(request.headers.get("authorization"));
            if (viewer == null) {
                return Routes.Response.json(Envelope.failure("401", "not signed in"));
            }
            String body = request.bodyText().trim();
            String partner = body.startsWith("{")
                    ? com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("uid").getAsString()
                    : PayHandler.form(body).get("uid");
            String me = String.valueOf(viewer.uid);
            String conversation = conversationId(me, partner);
            List<Map<String, Object>> cards = new ArrayList<>();
            synchronized (store) {
                for (Map<String, Object> rail : store.goodsRails.values()) {
                    String seller = String.valueOf(rail.get("sellerId"));
                    String buyer = String.valueOf(rail.get("uid"));
                    // a banner pinned from the chat names the chat's conversation id instead of the other user
                    if ((seller.equals(me) && buyer.equals(partner)) || (seller.equals(partner) && buyer.equals(me))
                            || ((seller.equals(me) || seller.equals(partner)) && buyer.equals(conversation))) {
                        cards.add(card(rail, seller.equals(me)));
                    }
                }
            }
            return Routes.Response.json(Envelope.list(cards, false, cards.size()));
        });
        // the services of the seller mt_uid (else uid) names, count at a time after the cursor (the last id sent)
        routes.add("GET", "/v1/retouch/product/get_list.json", request -> {
            int seller = seller(request);
            int after = MineHandler.uid(request.query.get("cursor"));
            int count = Math.max(1, MineHandler.uid(request.query.get("count")));
            List<Map<String, Object>> items = new ArrayList<>();
            synchronized (services) {
                for (Map<String, Object> service : services) {
                    if (seller != (Integer) service.get("mt_uid") || (Integer) service.get("id") <= after) {
                        continue;
                    }
                    if (items.size() == count) {
                        break;
                    }
                    items.add(serviceItem(service));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("items", items);
            // a cursor on every page that has items; empty past the end
            data.put("next_cursor", items.isEmpty() ? "" : String.valueOf(items.get(items.size() - 1).get("id")));
            return Routes.Response.json(Envelope.mtOk(data));
        });
        // whether the seller mt_uid (else uid) names offers services (ServiceConfigEntity), and their completed orders
        routes.add("GET", "/v1/retouch/product/exists_product.json", request -> {
            int seller = seller(request);
            List<String> held = new ArrayList<>();
            synchronized (services) {
                for (Map<String, Object> service : services) {
                    if (seller == (Integer) service.get("mt_uid")) {
                        held.add(String.valueOf(service.get("id")));
                    }
                }
            }
            int completed = 0;
            synchronized (store) {
                for (Map<String, Object> order : store.orders.values()) {
                    if ("completed".equals(order.get("status")) && held.contains(String.valueOf(order.get("goods_id")))) {
                        completed++;
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("can_create_product", true); // every user may publish works and offer services
            data.put("exists_product", !held.isEmpty());
            data.put("success_order", completed);
            return Routes.Response.json(Envelope.mtOk(data));
        });
        // the services whose name holds the keyword (the search's design services), paged as get_list;
        // a field the filter names (categories: [{id, name}], id 0 for all) keeps the services filed under it
        routes.add("GET", "/v1/retouch/product/search/search_list.json", request -> {
            String keyword = request.query.getOrDefault("keyword", "").trim().toLowerCase();
            List<String> fields = new ArrayList<>();
            for (com.google.gson.JsonElement field : com.google.gson.JsonParser.parseString(request.query.getOrDefault("categories", "[]")).getAsJsonArray()) {
                if (field.getAsJsonObject().get("id").getAsInt() != 0) {
                    fields.add(field.getAsJsonObject().get("id").getAsString());
                }
            }
            int after = MineHandler.uid(request.query.get("cursor"));
            int count = Math.max(1, MineHandler.uid(request.query.get("count")));
            List<Map<String, Object>> items = new ArrayList<>();
            boolean more = false;
            synchronized (services) {
                for (Map<String, Object> service : services) {
                    if (keyword.isEmpty() || !String.valueOf(service.get("name")).toLowerCase().contains(keyword)
                            || (Integer) service.get("id") <= after
                            || !fields.isEmpty() && !fields.contains(String.valueOf(service.get("category")))) {
                        continue;
                    }
                    if (items.size() == count) {
                        more = true;
                        break;
                    }
                    items.add(serviceItem(service));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("items", items);
            data.put("next_cursor", more ? String.valueOf(items.get(items.size() - 1).get("id")) : "");
            return Routes.Response.json(Envelope.mtOk(data));
        });
        // the caller's own works, newest first, as the materials a chat sends (p, ps: the page)
        routes.add("GET", "/v4.0.1/material/im-list-page", request -> {
            Accounts.Session viewer = accounts.session(request.headers.get("authorization"));
            if (viewer == null) {
                return Routes.Response.json(Envelope.failure("401", "not signed in"));
            }
            List<Map<String, Object>> materials = new ArrayList<>();
            synchronized (store) {
                List<Map<String, Object>> works = new ArrayList<>(store.works.values());
                for (int i = works.size() - 1; i >= 0; i--) {
                    if (Integer.valueOf(viewer.uid).equals(works.get(i).get("creatorId"))) {
                        materials.add(material(works.get(i)));
                    }
                }
            }
            int p = Math.max(1, MineHandler.uid(request.query.get("p")));
            int ps = Math.max(1, MineHandler.uid(request.query.get("ps")));
            int from = Math.min(materials.size(), (p - 1) * ps);
            int to = Math.min(materials.size(), from + ps);
            return Routes.Response.json(Envelope.list(new ArrayList<>(materials.subList(from, to)), to < materials.size(), materials.size()));
        });
        routes.add("POST", "/v1/retouch/order/send_goods.json", request ->
                step(request, "paid", "delivered", ORDER_DELIVERED, "已发货"));
        routes.add("POST", "/v1/retouch/order/confirm_goods.json", request ->
                step(request, "delivered", "completed", ORDER_COMPLETED, "已完成"));
    }

    /** The seller a service call names: mt_uid, or the community uid (uid) where the app sends no mt_uid. */
    private static int seller(Routes.Request request) {
        String mtUid = request.query.get("mt_uid");
        return MineHandler.uid(mtUid == null || mtUid.isEmpty() ? request.query.get("uid") : mtUid);
    }

    /** A service as the service lists show it (MineServiceItemEntity), with its seller; caller holds services. */
    private Map<String, Object> serviceItem(Map<String, Object> service) {
        Map<String, Object> item = new LinkedHashMap<>(service);
        Map<String, Object> user = new LinkedHashMap<>();
        synchronized (store) {
            Map<String, Object> stored = store.users.get(service.get("mt_uid"));
            user.put("id", service.get("mt_uid"));
            user.put("mt_uid", service.get("mt_uid"));
            user.put("username", stored == null ? "" : stored.get("username"));
            user.put("avatar", stored == null ? "" : stored.get("avatar"));
        }
        item.put("user", user);
        item.put("audit_status", 1);
        item.put("audit_msg", "");
        item.put("buttons", new ArrayList<>());
        item.put("pic", service.get("pic") == null ? new ArrayList<>() : Collections.singletonList(Collections.singletonMap("image", service.get("pic"))));
        return item;
    }

    /** A work as a chat material (ChatMaterialEntity); caller holds the store. */
    private Map<String, Object> material(Map<String, Object> work) {
        Map<String, Object> material = new LinkedHashMap<>();
        material.put("id", String.valueOf(work.get("id")));
        material.put("memberId", work.get("creatorId"));
        material.put("name", work.get("title"));
        for (String key : new String[]{"cover", "cover1x", "cover2x", "cover3x"}) {
            material.put(key, work.get("cover"));
        }
        material.put("pageUrl", ContentHandler.workPage(store, work.get("id")));
        material.put("statusId", 1);
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("material", material);
        entity.put("objectType", work.get("objectType") instanceof Integer ? work.get("objectType") : 3);
        return entity;
    }

    /** The user uid names as a chat partner of the caller, or null if the store has none. */
    private Map<String, Object> partner(Routes.Request request, String uid) {
        int id;
        try {
            id = Integer.parseInt(uid);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
        Accounts.Session viewer = accounts.session(request.headers.get("authorization"));
        synchronized (store) {
            Map<String, Object> stored = store.users.get(id);
            if (stored == null) {
                return null;
            }
            List<Integer> followed = viewer == null ? null : store.follows.get(viewer.uid);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("uid", id);
            user.put("zc_uid", id);
            user.put("screen_name", stored.get("username"));
            user.put("avatar_url", stored.get("avatar"));
            user.put("friendship_status", followed != null && followed.contains(id) ? 1 : 0);
            return user;
        }
    }

    /** A pinned goods banner as the chat's card (OrderBean), with its goods' latest order if any; caller holds the store. */
    private Map<String, Object> card(Map<String, Object> rail, boolean isSeller) {
        Map<String, Object> order = latestOrder(rail);
        String status = order == null ? "unpaid" : String.valueOf(order.get("status"));
        // the card's prices are whole yuan, as the order's amount
        int amount = order == null ? 0 : (int) Math.round(Double.parseDouble(String.valueOf(order.get("amount"))));
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("id", String.valueOf(rail.get("id")));
        card.put("goodsId", parse(rail.get("goodsId")));
        card.put("isSeller", isSeller ? 1 : 0);
        card.put("sellerZUid", parse(rail.get("sellerId")));
        card.put("zuid", parse(rail.get("uid")));
        card.put("name", order != null && order.containsKey("name") ? order.get("name") : goodsNames.getOrDefault(String.valueOf(rail.get("goodsId")), "goods " + rail.get("goodsId")));
        card.put("priceId", order == null ? 0 : parse(order.get("price_id")));
        card.put("saleNum", order == null ? 0 : parse(order.get("num")));
        card.put("productType", order == null ? "" : String.valueOf(order.get("product_type")));
        card.put("price", amount);
        card.put("realPrice", amount);
        card.put("totalPrice", amount);
        boolean toPay = "unpaid".equals(status);
        card.put("status", toPay ? 2 : "paid".equals(status) ? ORDER_TO_DELIVER : "delivered".equals(status) ? ORDER_DELIVERED : ORDER_COMPLETED);
        card.put("statusText", toPay ? "待支付" : "paid".equals(status) ? "已支付" : "delivered".equals(status) ? "已发货" : "已完成");
        // the caller's step: the buyer pays (2), the seller delivers a paid order (3), the buyer confirms a delivered one (4)
        int button = toPay && !isSeller ? 2 : "paid".equals(status) && isSeller ? 3 : "delivered".equals(status) && !isSeller ? 4 : 0;
        card.put("btnDisplay", button == 0 ? 0 : 1);
        card.put("btnText", button == 2 ? "去支付" : button == 3 ? "确认交稿" : button == 4 ? "确认收货" : "");
        card.put("btnStatus", button);
        for (String key : new String[]{"commentScheme", "coverPic", "demandText", "goodsDetail", "jumpText", "jumpUrl", "scheme", "ext"}) {
            card.put(key, "");
        }
        return card;
    }

    /** The latest order of a goods banner's goods, or null; caller holds the store. */
    private Map<String, Object> latestOrder(Map<String, Object> rail) {
        Map<String, Object> order = null;
        for (Map<String, Object> o : store.orders.values()) {
            if (String.valueOf(rail.get("goodsId")).equals(String.valueOf(o.get("goods_id")))) {
                order = o;
            }
        }
        return order;
    }

    /** Moves the form's order from status from to status to; answers the order as the chat's card shows it. */
    private Routes.Response step(Routes.Request request, String from, String to, int orderStatus, String statusText) {
        if (accounts.meituSession(request.headers.get("authorization")) == null) {
            return Routes.Response.json(mtFailure(10110, "not signed in"));
        }
        Map<String, Object> order;
        try {
            synchronized (store) {
                // a chat's card names its order by the card's id (its goods banner's): the goods' latest order
                int id = Integer.parseInt(PayHandler.form(request.bodyText()).get("order_id"));
                order = store.goodsRails.containsKey(id) ? latestOrder(store.goodsRails.get(id)) : store.orders.get(id);
            }
        } catch (NumberFormatException e) {
            order = null;
        }
        if (order == null) {
            return Routes.Response.json(mtFailure(20001, "no such order"));
        }
        synchronized (store) {
            if (!from.equals(order.get("status"))) {
                return Routes.Response.json(mtFailure(20002, "order is " + order.get("status")));
            }
            order.put("status", to);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("order_id", order.get("id"));
            data.put("order_status", orderStatus);
            data.put("status_text", statusText);
            data.put("goods_id", parse(order.get("goods_id")));
            data.put("price_id", parse(order.get("price_id")));
            data.put("sale_num", parse(order.get("num")));
            data.put("name", order.containsKey("name") ? order.get("name") : goodsNames.getOrDefault(String.valueOf(order.get("goods_id")), ""));
            data.put("real_price", (int) Math.round(Double.parseDouble(String.valueOf(order.get("amount")))));
            // the card the step sends to the other user reads these (OldOrderBean): none is null
            for (String key : new String[]{"scheme", "cover_pic", "goods_detail", "jump_text"}) {
                data.put(key, "");
            }
            return Routes.Response.json(Envelope.mtOk(data));
        }
    }

    /** A private chat's conversation id as the IM clients make it: 32-bit FNV-1a of the two uids, sorted and joined. */
    static String conversationId(String a, String b) {
        String joined = a.compareTo(b) <= 0 ? a + b : b + a;
        long hash = 0x811c9dc5L;
        for (byte octet : joined.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            hash = ((hash ^ (octet & 0xff)) * 0x01000193L) & 0xffffffffL;
        }
        return Long.toString(hash);
    }

        private static int parse(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String mtFailure(int code, String error) {
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("ret", 0);
        o.addProperty("error", error);
        o.addProperty("msg", error);
        return Envelope.GSON.toJson(o);
    }
}
