package com.renvozo.pay;

/**
 * Constants of the pay layer: the pay mode of a cashier run and the third-party platform it pays
 * through.
 */
public final class IAPConstans {

    private IAPConstans() {
    }

    /** One-off purchase, subscription signing, or purchase together with signing. */
    public enum PayMode {
        PAY,
        SUBSCRIBE,
        PAY_SUBSCRIBE
    }

    /** The platform a payment goes through. */
    public enum PayPlatform {
        ALI,
        WECHAT
    }
}
