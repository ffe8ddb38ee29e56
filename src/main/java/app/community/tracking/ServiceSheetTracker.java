/*
 * Sends a service-sheet expose tracking event built from either a submit bean or a details bean,
 * or with every field blank for null. The static fields are shared across calls: trackExpose sends
 * targetUid with each event and stores the card id and seller flag it sent in cardId and isSeller.
 */
package app.community.tracking;

import android.text.TextUtils;

import app.base.util.ViewUtils;

import com.milera.community.ui.dialog.bean.ZallaDorDetailsBean;
import com.milera.community.ui.dialog.bean.ZallaDorSubmitBean;

import java.util.HashMap;

/**
 * Des: 各种服务表单埋点
 */
public final class ServiceSheetTracker {

    /**
     * Read by every event that is sent, so it must be set before trackExpose is called.
     */
    public static String targetUid = "";

    public static String cardId = "";

    /**
     * Holds the "0", "1" or "" value from the last event that was sent.
     */
    public static String isSeller = "";

    public static final void trackExpose(Object o) {
        final String value0 = "0";
        final String value1 = "1";
        HashMap<String, Object> params = new HashMap<>();
        // A null input still sends an event, with targetUid and seven keys set to empty strings.
        if (o == null) {
            params.put("is_seller", "");
            params.put("card_id", "");
            params.put("design_type", "");
            params.put("budget", "");
            params.put("end_time", "");
            params.put("scene", "");
            params.put("design_style", "");
        }

        if (o instanceof ZallaDorSubmitBean) {
            // A submit bean always reports is_seller as "0".
            params.put("is_seller", value0);
            params.put("card_id", ((ZallaDorSubmitBean)o).getGoodsId());
            params.put("design_type", ((ZallaDorSubmitBean)o).getDesignCategory());
            params.put("budget", ((ZallaDorSubmitBean)o).getPrice());
            params.put("end_time", ((ZallaDorSubmitBean)o).getDeliveryTime());
            params.put("scene", ((ZallaDorSubmitBean)o).getScene());
            params.put("design_style", ((ZallaDorSubmitBean)o).getDesignStyle());
        }

        if (o instanceof ZallaDorDetailsBean) {
            // For a details bean, a non-empty scheme gives is_seller "1", while a null or empty
            // scheme gives "0".
            params.put("is_seller", TextUtils.isEmpty(((ZallaDorDetailsBean)o).getScheme()) ? value0 : value1);
            params.put("card_id", ((ZallaDorDetailsBean)o).getGoodsId());
            params.put("design_type", ((ZallaDorDetailsBean)o).getDesignCategory());
            params.put("budget", ((ZallaDorDetailsBean)o).getPrice());
            params.put("end_time", ((ZallaDorDetailsBean)o).getDeliveryTime());
            params.put("scene", ((ZallaDorDetailsBean)o).getScene());
            params.put("design_style", ((ZallaDorDetailsBean)o).getDesignStyle());
        }

        // The map is empty only for a non-null object of neither bean type. Such a call sends
        // nothing and leaves cardId and isSeller unchanged.
        if (!params.isEmpty()) {
            params.put("target_uid", targetUid);
            // String.valueOf turns a null goods id into the text "null", so cardId can hold that
            // string.
            cardId = String.valueOf(params.get("card_id"));
            isSeller = String.valueOf(params.get("is_seller"));
            ViewUtils.trackEvent("chat_page_service_sheet_expose", params);
        }
    }
}
