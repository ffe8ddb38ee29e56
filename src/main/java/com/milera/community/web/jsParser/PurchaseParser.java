/*
 * Handles a page's request to start a purchase and reports the outcome back to that page. execute
 * passes the bridge call's JSON to a handler, which parses it into a map and calls startPurchase.
 * startPurchase checks the required fields, registers this parser as a forever observer on the
 * "PayUtil" PurchaseEvent channel, then calls PayUtil.toPay. Results arrive in onChanged, which
 * unregisters on a final result type and posts the result to the page through MTJs.postMessage,
 * addressed to this call's handler.
 */
package com.milera.community.web.jsParser;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.base.util.ViewUtils;
import app.community.util.PayUtil;
import app.webview2.JsBridgeParamParser;
import app.web.handler.im.MtJsParser;
import app.web.handler.im.ShareNoopIntListener;

import com.blankj.utilcode.util.LogUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.renvozo.mtxx.core.gson.GsonHolder;
import com.renvozo.webview.core.CommonWebView;
import com.milera.community.web.event.PurchaseEvent;
import com.milera.community.web.event.PurchaseResult;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Objects;

public final class PurchaseParser extends MtJsParser implements Observer {

    /**
     * Runs only when goods_id, num, product_type, amount and price_id are all present and the
     * fragment's activity is valid; otherwise it returns without paying or observing. ext may be
     * absent and is passed on as null. Each value is cast to String, so a value of another type
     * throws, and the exception reaches the catch in execute.
     */
    public static final void startPurchase(PurchaseParser parser, HashMap map) {
        Objects.requireNonNull(parser);
        String goodsId = (String) map.get("goods_id");
        if (goodsId != null) {
            String num = (String) map.get("num");
            if (num != null) {
                String productType = (String) map.get("product_type");
                if (productType != null) {
                    String amount = (String) map.get("amount");
                    if (amount != null) {
                        String priceId = (String) map.get("price_id");
                        if (priceId != null) {
                            String ext = (String) map.get("ext");
                            Fragment fragment = parser.fragment;
                            FragmentActivity activity = fragment == null ? null : fragment.getActivity();
                            if (activity != null && ViewUtils.isActivityValid(activity)) {
                                Intrinsics.checkNotNullParameter("PayUtil", "key");
                                Intrinsics.checkNotNullParameter(PurchaseEvent.class, "type");
                                Intrinsics.checkNotNullParameter(parser, "observer");
                                // 观察支付结果，收到结果后在onChanged中移除
                                LiveEventBus.get("PayUtil", PurchaseEvent.class).observeForever(parser);
                                // Registration happens before toPay, so a result posted during the
                                // pay call still reaches onChanged.
                                PayUtil.INSTANCE.toPay(activity, goodsId, num, productType, amount, priceId, ext, ShareNoopIntListener.INSTANCE);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean execute() {
        JsBridgeParamParser paramParser = this.bridge;
        if (paramParser != null) {
            paramParser.dispatch(this.uri, new JsBridgeParamParser.JsonStringHandler() {
                @Override
                public void onJsonParsed(String json) {
                    LogUtils.dTag("PurchaseParser", Intrinsics.stringPlus("json=", json));
                    try {
                        // The empty map only supplies HashMap.class as the target type; parse or
                        // purchase failures are logged, and the page gets no reply from this path.
                        HashMap createMap = new HashMap<>(8);
                        HashMap map = (HashMap) GsonHolder.get().fromJson(json, createMap.getClass());
                        PurchaseParser.startPurchase(PurchaseParser.this, map);
                    } catch (Exception e) {
                        LogUtils.eTag("PurchaseParser", Intrinsics.stringPlus("e=", e));
                    }
                }
            });
        }
        // Returns true whether or not a bridge is set, so the call counts as handled either way.
        return true;
    }

    @Override // androidx.lifecycle.Observer
    public void onChanged(Object obj) {
        PurchaseEvent event = (PurchaseEvent) obj;
        Intrinsics.checkNotNullParameter(event, "event");
        LogUtils.d(TAG, Intrinsics.stringPlus("event = ", event.getPurchaseResult()));
        PurchaseResult purchaseResult = event.getPurchaseResult();
        Integer type = purchaseResult.getType();
        if (type != null) {
            int intValue = type.intValue();
            // Types 0, 1 and 2 end the purchase; a null or any other type leaves the observer
            // registered, waiting for a later event.
            if (CollectionsKt.listOf(new Integer[]{0, 1, 2}).contains(Integer.valueOf(intValue))) {
                Intrinsics.checkNotNullParameter("PayUtil", "key");
                Intrinsics.checkNotNullParameter(PurchaseEvent.class, "type");
                Intrinsics.checkNotNullParameter(this, "observer");
                LiveEventBus.get("PayUtil", PurchaseEvent.class).removeObserver(this);
                long code = purchaseResult.getCode();
                String msg = purchaseResult.getMsg();
                String orderInfo = purchaseResult.getOrderInfo();
                // A missing orderInfo becomes an empty JSON object, so the page receives {} rather
                // than null.
                if (orderInfo == null) {
                    orderInfo = "{}";
                }
                final String orderInfoJson = orderInfo;
                LogUtils.d(TAG, "type = " + intValue + ",msg = " + msg);
                String handler = this.handler;
                boolean handlerEmpty = false;
                // With no handler the observer has still been removed, but nothing is sent to the
                // page.
                if (handler == null || handler.length() == 0) {
                    handlerEmpty = true;
                }

                if (!handlerEmpty) {
                    try {
                        // Re-parsing checks that orderInfo is a JSON object; if it is not, the
                        // JSONException is caught below and no message is posted.
                        final String orderInfoLiteral = new JSONObject(orderInfoJson).toString();
                        // For handler "12", type 1, code 0, msg "ok" and no orderInfo, this builds
                        // javascript:MTJs.postMessage({handler: 12,
                        // data:{orderInfo:{},success:1,code:0,desc:"ok"}}); a null msg becomes the
                        // quoted text "null".
                        final String commentJS = "javascript:MTJs.postMessage({handler: " + handlerLiteral(this.handler) + ", data:{orderInfo:" + orderInfoLiteral + ",success:" + intValue + ",code:" + code + ",desc:" + JSONObject.quote(String.valueOf(msg)) + "}});";
                        if (this.webView != null) {
                            this.webView.loadUrl(commentJS);
                        }
                        LogUtils.dTag(TAG, Intrinsics.stringPlus("commentJS = ", commentJS));
                    } catch (Exception ignored) {
                        LogUtils.eTag(TAG, Intrinsics.stringPlus("ignored = ", ignored));
                    }
                }
            }
        }
    }

    /**
     * A handler that parses as a number after trimming is written bare (" 7 " gives 7); anything
     * else becomes a quoted JSON string literal, so cb gives "cb".
     */
    private static String handlerLiteral(String handler) {
        try {
            return String.valueOf(Long.parseLong(handler.trim()));
        } catch (NumberFormatException e) {
            return JSONObject.quote(handler);
        }
    }

    public PurchaseParser(Uri uri, CommonWebView webView, JsBridgeParamParser bridge, Fragment fragment) {
        super(uri, webView, bridge, fragment);
    }

}
