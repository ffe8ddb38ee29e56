package com.renvozo.pay.event;

import com.renvozo.pay.IAPConstans;

/**
 * Posted when the user picks a channel in the cashier and taps pay.
 */
public class PayChannelEvent {

    private final IAPConstans.PayPlatform platform;
    private final IAPConstans.PayMode payMode;

    public PayChannelEvent(IAPConstans.PayPlatform platform, IAPConstans.PayMode payMode) {
        this.platform = platform;
        this.payMode = payMode;
    }

    public IAPConstans.PayPlatform getPlatform() {
        return platform;
    }

    public IAPConstans.PayMode getPayMode() {
        return payMode;
    }
}
