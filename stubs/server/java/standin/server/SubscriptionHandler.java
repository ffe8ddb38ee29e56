// Part of the stand-in backend server (see StandInServer): the subscription (membership) API the
// subscription SDK's requests call (com.renvozo.library.mtsub.core.api, through MTSub): the
// products on sale, a user's membership, subscription transactions and their progress.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Subscription transactions are orders of the store (mode "subscribe"); nothing here marks one
 * paid (a test that needs a paid one sets "status" itself). A user is a member while one of their
 * subscription orders is paid and not expired.
 */
public final class SubscriptionHandler implements Handler {

    /** Membership products on sale, as tests set them (sell): id, name, price (cents), period in days. */
    private final java.util.List<Object[]> products = new java.util.concurrent.CopyOnWriteArrayList<>();

    private final Store store;
    /** Transfer data of purchases by transfer id, as the pay pipeline sent them. */
    private final Map<String, Map<String, String>> transfers = new LinkedHashMap<>();

    SubscriptionHandler(Store store) {
        this.store = store;
    }

    /** Puts a membership product on sale: price in cents, period in days. */
    public void sell(String productId, String name, int priceCents, int periodDays) {
        products.add(new Object[]{productId, name, priceCents, periodDays});
    }

    public void clear() {
        products.clear();
    }

    @Override
    public void register(Routes routes) {
        routes.add("GET", "/v2/product/list.json", request -> {
            Map<String, String> q = request.query;
            if (isEmpty(q.get("app_id"))) {
                return Routes.Response.json(failure("A0100", "app_id missing"));
            }
            JsonArray onSale = new JsonArray();
            for (Object[] p : products) {
                JsonObject o = new JsonObject();
                o.addProperty("product_id", (String) p[0]);
                o.addProperty("product_name", (String) p[1]);
                o.addProperty("product_price", (Integer) p[2]);
                o.addProperty("period_days", (Integer) p[3]);
                o.addProperty("app_id", q.get("app_id"));
                o.addProperty("platform", q.get("platform"));
                onSale.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("products", onSale);
            return Routes.Response.json(ok(data));
        });
        routes.add("GET", "/v2/user/vip_info.json", request -> {
            String account = request.query.get("account_id");
            if (isEmpty(account)) {
                return Routes.Response.json(failure("A0100", "account_id missing"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("account_id", Long.parseLong(account));
            data.addProperty("account_type", request.query.get("account_type"));
            long now = System.currentTimeMillis();
            Map<String, Object> active = activeOrder(account, null);
            long until = active == null ? 0 : end(active);
            long orderId = active == null ? 0 : ((Integer) active.get("id")).longValue();
            data.addProperty("is_vip", until > 0);
            data.addProperty("use_vip", until > 0);
            data.addProperty("invalid_time", until);
            data.addProperty("active_order_id", orderId);
            data.addProperty("expire_days", until > 0 ? (int) ((until - now) / 86_400_000L) : 0);
            return Routes.Response.json(ok(data));
        });
        // The rights of a product (commodity_id) for an account: held (show_items) while a paid
        // subscription order of that product is active.
        routes.add("GET", "/v2/rights/info.json", request -> {
            String account = request.query.get("account_id");
            if (isEmpty(account)) {
                return Routes.Response.json(failure("A0100", "account_id missing"));
            }
            Object[] product = null;
            for (Object[] p : products) {
                if (p[0].equals(request.query.get("commodity_id"))) {
                    product = p;
                }
            }
            if (product == null) {
                return Routes.Response.json(failure("B0101", "no such product " + request.query.get("commodity_id")));
            }
            Map<String, Object> active = activeOrder(account, (String) product[0]);
            JsonArray held = new JsonArray();
            if (active != null) {
                JsonObject item = new JsonObject();
                item.addProperty("product_id", (String) product[0]);
                item.addProperty("invalid_time", end(active));
                held.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("main_title", (String) product[1]);
            data.addProperty("sub_title", "");
            data.add("show_items", held);
            data.add("show_tips", new JsonArray());
            return Routes.Response.json(ok(data));
        });
        routes.add("POST", "/v2/transfer/id.json", request -> {
            Map<String, String> form = PayHandler.form(request.bodyText());
            if (isEmpty(form.get("base_data"))) {
                return Routes.Response.json(failure("A0100", "base_data missing"));
            }
            synchronized (store) {
                String id = "T" + store.nextId();
                transfers.put(id, form);
                JsonObject data = new JsonObject();
                data.addProperty("transfer_id", id);
                return Routes.Response.json(ok(data));
            }
        });
        routes.add("POST", "/v2/transaction/create.json", request -> {
            Map<String, String> form = PayHandler.form(request.bodyText());
            Object[] product = null;
            for (Object[] p : products) {
                if (p[0].equals(form.get("product_id"))) {
                    product = p;
                }
            }
            if (product == null) {
                return Routes.Response.json(failure("B0101", "no such product " + form.get("product_id")));
            }
            if (isEmpty(form.get("buyer_id"))) {
                return Routes.Response.json(failure("A0100", "buyer_id missing"));
            }
            synchronized (store) {
                if (!isEmpty(form.get("transfer_id")) && !transfers.containsKey(form.get("transfer_id"))) {
                    return Routes.Response.json(failure("B0102", "unknown transfer_id"));
                }
                // A membership product is a subscription order (type 2) whose first payment also
                // signs the renewal (pay mode 1); the wallet pays it by its order id.
                int id = store.nextId();
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("id", id);
                order.put("goods_id", product[0]);
                order.put("product_id", product[0]);
                order.put("num", "1");
                order.put("amount", String.valueOf((Integer) product[2] / 100.0));
                order.put("account_id", form.get("buyer_id"));
                order.put("transfer_id", form.get("transfer_id"));
                order.put("mode", "subscribe");
                order.put("status", "unpaid");
                store.orders.put(id, order);
                JsonObject data = new JsonObject();
                data.addProperty("transaction_id", String.valueOf(id));
                data.addProperty("transaction_type", 2);
                data.addProperty("pay_mode", 1);
                data.addProperty("financial_content", String.valueOf(id));
                return Routes.Response.json(ok(data));
            }
        });
        routes.add("GET", "/v2/transaction/progress_check.json", request -> {
            Map<String, Object> order;
            try {
                synchronized (store) {
                    order = store.orders.get(Integer.parseInt(request.query.get("transaction_id")));
                }
            } catch (NumberFormatException e) {
                order = null;
            }
            if (order == null) {
                return Routes.Response.json(failure("B0201", "no such transaction"));
            }
            boolean paid = "paid".equals(order.get("status"));
            JsonObject data = new JsonObject();
            data.addProperty("transaction_id", ((Integer) order.get("id")).longValue());
            data.addProperty("transaction_type", "subscribe".equals(order.get("mode")) ? 2 : 1);
            // 1 waiting for payment, 2 paid; delivery follows payment.
            data.addProperty("transaction_status", paid ? 2 : 1);
            data.addProperty("pay_status", paid ? 2 : 1);
            data.addProperty("delivery_status", paid ? 2 : 1);
            return Routes.Response.json(ok(data));
        });
    }

    /** The account's paid subscription order (of product, when given) that ends last and has not ended; null if none. */
    private Map<String, Object> activeOrder(String account, String product) {
        Map<String, Object> active = null;
        synchronized (store) {
            for (Map<String, Object> order : store.orders.values()) {
                if ("subscribe".equals(order.get("mode")) && account.equals(order.get("account_id"))
                        && (product == null || product.equals(order.get("product_id")))
                        && "paid".equals(order.get("status")) && order.get("paid_at") instanceof Long
                        && end(order) > System.currentTimeMillis() && (active == null || end(order) > end(active))) {
                    active = order;
                }
            }
        }
        return active;
    }

    /** When a paid subscription order's period ends. */
    private long end(Map<String, Object> order) {
        return (Long) order.get("paid_at") + periodDays((String) order.get("product_id")) * 86_400_000L;
    }

    private int periodDays(String product) {
        for (Object[] p : products) {
            if (p[0].equals(product)) {
                return (Integer) p[3];
            }
        }
        return 0;
    }

    private static String ok(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "");
        o.add("data", data);
        return Envelope.GSON.toJson(o);
    }

    private static String failure(String errorCode, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("error_code", errorCode);
        o.addProperty("message", message);
        return Envelope.GSON.toJson(o);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
