/*
 * Closes the chat room type dialog when its close icon is clicked, ignoring clicks within one
 * second of the last accepted one.
 */
package com.milera.community.ui.chatroom.view;

import android.view.View;

import com.milera.common.R;

public final class CloseClickListener implements View.OnClickListener {

    public final View targetView;
    public final ChatRoomTypeDialogFragment fragment;

    public CloseClickListener(View v, int delay, ChatRoomTypeDialogFragment fragment) {
        this.targetView = v;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final View v2 = targetView;
        // Ignore clicks within one second of the previous one
        Object tag = v2.getTag(R.id.common_tag_id_view_clicked_current_time);
        // A missing Long tag means the view has not been clicked yet, so the first click always
        // goes through; each listener keeps its timestamp on its own target view.
        if (tag instanceof Long) {
            long lastClickTime = (Long) tag;
            long nowTimeMs = System.currentTimeMillis();
            if (nowTimeMs - lastClickTime < 1000) {
                return;
            }
        }
        v2.setTag(R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis());
        fragment.dismiss();
    }
}
