package app.register.click;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.publish.bean.PublishAuthorizationEntity;
import com.milera.community.ui.registerinfo.binder.ChooseAuthorizationViewBinder;

import app.outline.StringFormatter;

/**
 * Forwards a tap on an authorization option to the binder's listener.
 */
public final class ChooseAuthorizationClickListener implements View.OnClickListener {

    public final View view;

    public final ChooseAuthorizationViewBinder binder;

    public final ChooseAuthorizationViewBinder.ItemBinder itemBinder;

    public final PublishAuthorizationEntity entity;

    public ChooseAuthorizationClickListener(View view, int __ignored, ChooseAuthorizationViewBinder binder, ChooseAuthorizationViewBinder.ItemBinder itemBinder, PublishAuthorizationEntity entity) {
        super();
        this.view = view;
        this.binder = binder;
        this.itemBinder = itemBinder;
        this.entity = entity;
    }

    @Override
    public final void onClick(View v) {
        Object tag = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        // Taps within 1000 ms of the last recorded one are dropped, so a tap 300 ms after the
        // previous one does nothing.
        if (tag instanceof Long && System.currentTimeMillis() - (Long) tag < 1000L) {
            return;
        }
        StringFormatter.markClick(this.view, R.id.common_tag_id_view_clicked_current_time, v, "it");
        // Sends code 1024, the bound entity and the item's layout position. The position is read
        // at click time, so it reflects moves made since binding.
        this.binder.listener.onItemRangeChanged(
                1024,
                this.itemBinder.getLayoutPosition(),
                this.entity
        );
    }
}
