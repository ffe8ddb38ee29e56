/*
 * Handles the agree button of the privacy dialog. After a 1000 ms click throttle, it stores the
 * agreement setting, posts an agreement event, dismisses the dialog and then queues the agree
 * callback on the main thread.
 */
package com.milera.community.ui.dialog.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.community.util.UserAgreementHelper;
import app.outline.StringFormatter;
import app.storage3.MmkvUtil;

import com.milera.common.R;

import org.greenrobot.eventbus.EventBus;

public final class AgreeClickListener implements View.OnClickListener {

    public final View boundView;
    public final PrivacyDialogFragment fragment;

    public AgreeClickListener(View view, int minIntervalMillis, PrivacyDialogFragment fragment) {
        this.boundView = view;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        Object clickedNotNull = this.boundView.getTag(R.id.common_tag_id_view_clicked_current_time);
        // Example: with a click recorded at 5000 ms, a tap at 5600 is ignored and one at 6000 goes
        // through; a view without a Long tag always passes.
        if (!(clickedNotNull instanceof Long) || System.currentTimeMillis() - ((Long) clickedNotNull) >= 1000) {
            StringFormatter.recordClickTime(this.boundView, R.id.common_tag_id_view_clicked_current_time, it, "it");
            MmkvUtil.INSTANCE.putSetting(UserAgreementHelper.userAgreementKey, Boolean.TRUE);
            // 通知同意协议了
            EventBus.getDefault().post("Event2PosterPrivacyAgree");
            this.fragment.dismissAllowingStateLoss();
            // A zero delay still runs the callback on a later main-loop turn, after this handler
            // and the dismiss call have returned.
            new Handler(Looper.getMainLooper()).postDelayed((Runnable) new AgreeCallbackRunnable(this.fragment), 0);
        }
    }
}
