/*
 * Closes the time selection dialog on click, after the same one-second guard against repeat
 * clicks.
 */
package app.publish.setting;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.publish.view.PublishTimeSelectFragment;

import app.outline.StringFormatter;

public final class DismissClickListener implements View.OnClickListener {
    public final View targetView;
    public final PublishTimeSelectFragment fragment;

    @Override
    public final void onClick(View view) {
        int clickTimeTagId = R.id.common_tag_id_view_clicked_current_time;
        Object tag = this.targetView.getTag(clickTimeTagId);
        if (!((tag instanceof Long) && System.currentTimeMillis() - ((Number) tag).longValue() < 1000)) {
            StringFormatter.recordClickTime(this.targetView, clickTimeTagId, view, "it");
            // Unlike the cancel button, this listener never invokes onSelected, so no callback
            // receives a value when the dialog closes this way.
            this.fragment.dismiss();
        }
    }

    public DismissClickListener(View view, int i, PublishTimeSelectFragment publishTimeSelectFragment) {
        this.targetView = view;
        this.fragment = publishTimeSelectFragment;
    }
}
