/*
 * Click listener that opens the feedback web page from the login activity, but ignores a click
 * arriving within 1000 ms of the last accepted one. The last accepted time is kept as a tag on the
 * target view.
 */
package com.milera.account.activity;

import android.view.View;

import com.milera.account.R;
import lib.member.account.AccountSdk;

public final class DebouncedClickListener implements View.OnClickListener {

    public final View targetView;
    public final LoginSmsActivity activity;

    public DebouncedClickListener(View targetView, int intervalMillis, LoginSmsActivity activity) {
        this.targetView = targetView;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        Object taggedTime = targetView.getTag(R.id.id_click_to);
        // No tag exists on the first click, so it always passes; e.g. last accepted at 5000 and a
        // click at 5600 gives 600 < 1000, so it is ignored.
        if (taggedTime instanceof Long) {
            long curTime = System.currentTimeMillis();
            long lastTime = (long) taggedTime;
            if (curTime - lastTime < 1000) {
                return;
            }
        }

        // Only accepted clicks update the stored time, so ignored clicks never extend the wait.
        targetView.setTag(R.id.id_click_to, System.currentTimeMillis());
        WebViewActivity.Companion.start(activity, AccountSdk.getFeedbackHost());
    }
}
