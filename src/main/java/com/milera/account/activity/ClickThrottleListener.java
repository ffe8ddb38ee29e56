/*
 * Throttles taps on the feedback view and opens the feedback page in WebViewActivity, using the
 * host from AccountSdk. The time of the last accepted tap is stored as a Long tag on the view
 * under R.id.id_click_to.
 */
package com.milera.account.activity;

import android.view.View;

import lib.member.account.AccountSdk;

import com.milera.account.R;

public final class ClickThrottleListener implements View.OnClickListener {

    public final View tagView;

    public final AccountBindPhoneActivity activity;

    public ClickThrottleListener(View view, int duration,AccountBindPhoneActivity activity) {
        this.tagView = view;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        View view = this.tagView;
        Object tag = view.getTag(R.id.id_click_to);
        // Ignore taps within one second of the previous one.
        if (tag instanceof Long) {
            Long l = (Long) tag;
            // Example: a tap at 5000 ms stamps 5000. A tap at 5600 ms comes 600 ms later and is
            // ignored without restamping. A tap at 6100 ms comes 1100 ms later and is accepted.
            if (System.currentTimeMillis() - l.longValue() < 1000) {
                return;
            }
        }
        // The stamp is set before the page launches, so a quick second tap during navigation falls
        // inside the window.
        view.setTag(R.id.id_click_to, Long.valueOf(System.currentTimeMillis()));
        WebViewActivity.Companion.start(this.activity, AccountSdk.getFeedbackHost());
    }
}
