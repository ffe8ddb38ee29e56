package mtpay.util;

import app.pay.CommonUtils;

import com.renvozo.pay.event.PayInnerEvent;

/**
 * Inner events between the pay screens.
 */
public final class PayEvents {

    private PayEvents() {
    }

    /** Closes ProcessUriActivity. */
    public static void postInnerEvent258() {
        CommonUtils.postPayEvent(new PayInnerEvent(258));
    }

    /** Closes the channel dialog once the order parameters have arrived. */
    public static void postInnerEvent259() {
        CommonUtils.postPayEvent(new PayInnerEvent(259));
    }
}
