package app.register.click;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.publish.bean.PublishOnlineActivitiesEntity;
import com.milera.community.ui.registerinfo.binder.ChooseOnlineActivitiesViewBinder;

import app.outline.StringFormatter;

/**
 * Forwards a tap on an online activity option to the binder's listener.
 */
public final class ChooseOnlineActivitiesClickListener implements View.OnClickListener {

    public final View view;

    public final ChooseOnlineActivitiesViewBinder binder;

    public final ChooseOnlineActivitiesViewBinder.ItemBinder itemBinder;

    public final PublishOnlineActivitiesEntity entity;

    public ChooseOnlineActivitiesClickListener(View view, int __ignored, ChooseOnlineActivitiesViewBinder binder, ChooseOnlineActivitiesViewBinder.ItemBinder itemBinder, PublishOnlineActivitiesEntity entity) {
        super();
        this.view = view;
        this.binder = binder;
        this.itemBinder = itemBinder;
        this.entity = entity;
    }

    @Override
    public final void onClick(View v) {
        Object tag = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        // Taps within 1000 ms of the last recorded one on this view are dropped; a tap 500 ms
        // later does nothing.
        if (tag instanceof Long && System.currentTimeMillis() - (Long) tag < 1000L) {
            return;
        }
        StringFormatter.markClick(this.view, R.id.common_tag_id_view_clicked_current_time, v, "it");
        // Sends code 1025, the bound entity and the layout position as read at click time.
        this.binder.listener.onItemRangeChanged(
                1025,
                this.itemBinder.getLayoutPosition(),
                this.entity
        );
    }
}
