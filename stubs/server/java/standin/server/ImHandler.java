// Part of the stand-in backend server (see StandInServer): the IM route service the IM client
// asks for its MQTT broker addresses (AddressCache: GET <serverHost>/push), the chat partners'
// profiles the IM pages fill their conversations with (RetouchApi conversations/user/show and
// user/fill), and the seller's and buyer's steps of a retouch order in a chat (RetouchApi
// order/send_goods and order/confirm_goods), and the order cards atop a chat (CommunityApi
// goods-rail/rail-order-list).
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

    public void clear() {
        brokers.clear();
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
        routes.add("POST", "/v1/retouch/order/send_goods.json", request ->
                step(request, "paid", "delivered", ORDER_DELIVERED, "已发货"));
        routes.add("POST", "/v1/retouch/order/confirm_goods.json", request ->
                step(request, "delivered", "completed", ORDER_COMPLETED, "已完成"));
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
        Map<String, Object> order = null;
        for (Map<String, Object> o : store.orders.values()) {
            if (String.valueOf(rail.get("goodsId")).equals(String.valueOf(o.get("goods_id")))) {
                order = o;
            }
        }
        String status = order == null ? "unpaid" : String.valueOf(order.get("status"));
        int amount = order == null ? 0 : (int) Math.round(Double.parseDouble(String.valueOf(order.get("amount"))) * 100);
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("id", String.valueOf(rail.get("id")));
        card.put("goodsId", parse(rail.get("goodsId")));
        card.put("isSeller", isSeller ? 1 : 0);
        card.put("sellerZUid", parse(rail.get("sellerId")));
        card.put("zuid", parse(rail.get("uid")));
        card.put("name", order != null && order.containsKey("name") ? order.get("name") : "goods " + rail.get("goodsId"));
        card.put("priceId", order == null ? 0 : parse(order.get("price_id")));
        card.put("saleNum", order == null ? 0 : parse(order.get("num")));
        card.put("productType", order == null ? "" : String.valueOf(order.get("product_type")));
        card.put("price", amount);
        card.put("realPrice", amount);
        card.put("totalPrice", amount);
        boolean toPay = "unpaid".equals(status);
        card.put("status", toPay ? 2 : "paid".equals(status) ? ORDER_TO_DELIVER : "delivered".equals(status) ? ORDER_DELIVERED : ORDER_COMPLETED);
        card.put("statusText", toPay ? "待支付" : "paid".equals(status) ? "已支付" : "delivered".equals(status) ? "已发货" : "已完成");
        card.put("btnDisplay", toPay && !isSeller ? 1 : 0);
        card.put("btnText", toPay && !isSeller ? "去支付" : "");
        card.put("btnStatus", toPay && !isSeller ? 2 : 0);
        for (String key : new String[]{"commentScheme", "coverPic", "demandText", "goodsDetail", "jumpText", "jumpUrl", "scheme", "ext"}) {
            card.put(key, "");
        }
        return card;
    }

    /** Moves the form's order from status from to status to; answers the order as the chat's card shows it. */
    private Routes.Response step(Routes.Request request, String from, String to, int orderStatus, String statusText) {
        if (accounts.session(request.headers.get("authorization")) == null) {
            return Routes.Response.json(mtFailure(10110, "not signed in"));
        }
        Map<String, Object> order;
        try {
            synchronized (store) {
                order = store.orders.get(Integer.parseInt(PayHandler.form(request.bodyText()).get("order_id")));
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
            data.put("name", order.containsKey("name") ? order.get("name") : "");
            data.put("real_price", (int) Math.round(Double.parseDouble(String.valueOf(order.get("amount"))) * 100));
            data.put("scheme", "");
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
