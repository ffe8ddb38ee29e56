/*
 * Debounced click handler for the voice dialog's finish button that runs the dialog's submit
 * callback.
 */
package com.milera.community.ui.dialog.view.zallador;

import android.view.View;

import app.outline.StringFormatter;

import com.milera.common.R;

public final class SubmitClickListener implements View.OnClickListener {

    public final View clickedView;
    public final VoiceInputDemandDialog dialog;

    public SubmitClickListener(View clickedView, int delayed, VoiceInputDemandDialog dialog) {
        this.clickedView = clickedView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v){
        Object lastClickTag = this.clickedView.getTag(R.id.common_tag_id_view_clicked_current_time);

        int viewId = R.id.common_tag_id_view_clicked_current_time;
        // 1 秒内的重复点击忽略
        if (lastClickTag instanceof Long && (System.currentTimeMillis() - ((Number) lastClickTag).longValue()) < 1000) {
            return;
        }
        View it = v;
        // Hands the view and tag id to recordClickTime; the check above reads a Long time from
        // that same tag.
        StringFormatter.recordClickTime(this.clickedView, viewId, it, "it");

        // When the callback is null, the dialog's initView returns before attaching this listener,
        // so it is not reached there.
        this.dialog.onSubmitAction.invoke();
    }

}
