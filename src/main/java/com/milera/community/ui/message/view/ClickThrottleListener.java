/*
 * Drops a click that lands within 1000 ms of the time stored in the view's click-time tag;
 * otherwise it records the click and opens the system notification settings for the owning
 * activity.
 */
package com.milera.community.ui.message.view;

import android.view.View;

import app.outline.StringFormatter;

import com.im.imui.ui.dialog.TurnOnNotificationDialog;
import com.milera.common.R;

public final class ClickThrottleListener implements View.OnClickListener {

    public final View view;
    public final NotificationManagerActivity activity;

    public ClickThrottleListener(View view, int timeMillis, NotificationManagerActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // 距上次点击不足 1000 毫秒时忽略
        Object tag = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        // The tag counts only when it is a Long; e.g. stored 5000 and now 5800 gives 800 < 1000,
        // so the click is ignored.
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        StringFormatter.setClickTimeTag(this.view, R.id.common_tag_id_view_clicked_current_time, view, "it");
        TurnOnNotificationDialog.openNotificationSettings(activity);
    }
}
