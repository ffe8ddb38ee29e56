// Part of the stand-in backend server (see StandInServer): orders and the wallet (cashier) API of
// the pay area (RetouchApi.createOrder; MTApiService pay/channel, pay/params, pay/subscribe_params).
package standin.server;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Orders live in the store's orders map. An order is created unpaid and stays unpaid: the wallet
 * hands out the channel list and each channel's pay parameters, but nothing here marks an order
 * paid (a test that needs a paid order sets "status" itself).
 */
final class PayHandler implements Handler {

    /** Wallet business code of success (RequestExecutor). */
    static final int WALLET_OK = 100000;

    private final Store store;

    PayHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Routes routes) {
        routes.add("POST", "/v1/retouch/order/create.json", request -> {
            Map<String, String> form = form(request.bodyText());
            for (String key : Arrays.asList("goods_id", "num", "product_type", "amount", "price_id")) {
                if (isEmpty(form.get(key))) {
                    return Routes.Response.json(mtFailure(3015, "missing " + key));
                }
            }
            double amount;
            int num;
            try {
                amount = Double.parseDouble(form.get("amount"));
                num = Integer.parseInt(form.get("num"));
            } catch (NumberFormatException e) {
                return Routes.Response.json(mtFailure(3015, "bad amount or num"));
            }
            if (amount <= 0 || num <= 0) {
                return Routes.Response.json(mtFailure(3015, "amount and num must be positive"));
            }
            synchronized (store) {
                int id = store.nextId();
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("id", id);
                order.putAll(form);
                order.put("status", "unpaid");
                store.orders.put(id, order);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("content", String.valueOf(id));
                data.put("order_id", id);
                data.put("mt_uid", 0);
                data.put("z_uid", 0);
                return Routes.Response.json(Envelope.mtOk(data));
            }
        });
        routes.add("POST", "/pay/channel.json", request -> {
            Map<String, Object> order = order(form(request.bodyText()));
            if (order == null) {
                return Routes.Response.json(walletFailure(20001, "no such order"));
            }
            if ("paid".equals(order.get("status"))) {
                return Routes.Response.json(walletFailure(20002, "order already paid"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("subject", "goods " + order.get("goods_id") + " x" + order.get("num"));
            data.addProperty("price", String.valueOf(order.get("amount")));
            data.addProperty("symbol", "¥");
            data.add("payment", Envelope.GSON.toJsonTree(Arrays.asList("alipay", "weixin")));
            data.addProperty("default_pay_channel", "alipay");
            return Routes.Response.json(walletOk(data));
        });
        routes.add("POST", "/pay/params.json", request -> params(form(request.bodyText()), false));
        routes.add("POST", "/pay/subscribe_params.json", request -> params(form(request.bodyText()), true));
    }

    /** Pay (or signing) parameters of the order on the asked channel; the channel is remembered. */
    private Routes.Response params(Map<String, String> form, boolean subscribe) {
        synchronized (store) {
            Map<String, Object> order = order(form);
            if (order == null) {
                return Routes.Response.json(walletFailure(20001, "no such order"));
            }
            String channel = form.get("pay_channel");
            JsonObject data = new JsonObject();
            if ("weixin".equals(channel)) {
                JsonObject weixin = new JsonObject();
                weixin.addProperty("appid", "wx-standin");
                weixin.addProperty("partnerid", "standin-partner");
                weixin.addProperty("prepayid", "prepay-" + order.get("id"));
                weixin.addProperty("noncestr", Integer.toHexString(order.hashCode()));
                weixin.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                weixin.addProperty("package", "Sign=WXPay");
                weixin.addProperty("sign", "standin-sign-" + order.get("id"));
                if (subscribe) {
                    weixin.addProperty("pre_entrustweb_id", "entrust-" + order.get("id"));
                }
                data.add("weixin", weixin);
            } else if ("alipay".equals(channel)) {
                JsonObject alipay = new JsonObject();
                alipay.addProperty("alipay_content", "out_trade_no=" + order.get("id") + "&total_amount=" + order.get("amount"));
                data.add("alipay", alipay);
            } else {
                return Routes.Response.json(walletFailure(20003, "unknown pay channel " + channel));
            }
            order.put("channel", channel);
            order.put("mode", subscribe ? "subscribe" : "pay");
            return Routes.Response.json(walletOk(data));
        }
    }

    /** The order the form's order_id names, or null. */
    private Map<String, Object> order(Map<String, String> form) {
        try {
            synchronized (store) {
                return store.orders.get(Integer.parseInt(form.get("order_id")));
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String walletOk(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", WALLET_OK);
        o.addProperty("msg", "");
        o.add("data", data);
        return Envelope.GSON.toJson(o);
    }

    private static String walletFailure(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return Envelope.GSON.toJson(o);
    }

    private static String mtFailure(int code, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("ret", 0);
        o.addProperty("error", error);
        o.addProperty("msg", error);
        return Envelope.GSON.toJson(o);
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                form.put(key, value);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return form;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
