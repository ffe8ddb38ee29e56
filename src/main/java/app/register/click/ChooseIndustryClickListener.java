package app.register.click;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.publish.bean.PublishIndustryEntity;
import com.milera.community.ui.registerinfo.binder.ChooseIndustryViewBinder;

import app.outline.StringFormatter;

/**
 * Forwards a tap on an industry option to the binder's listener.
 */
public final class ChooseIndustryClickListener implements View.OnClickListener {

    public final View view;

    public final ChooseIndustryViewBinder binder;

    public final ChooseIndustryViewBinder.ItemBinder itemBinder;

    public final PublishIndustryEntity entity;

    public ChooseIndustryClickListener(View view, int __ignored, ChooseIndustryViewBinder binder, ChooseIndustryViewBinder.ItemBinder itemBinder, PublishIndustryEntity entity) {
        super();
        this.view = view;
        this.binder = binder;
        this.itemBinder = itemBinder;
        this.entity = entity;
    }

    @Override
    public final void onClick(View v) {
        Object tag = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        // Taps within 1000 ms of the last recorded one on this view are dropped.
        if (tag instanceof Long && System.currentTimeMillis() - (Long) tag < 1000L) {
            return;
        }
        StringFormatter.markClick(this.view, R.id.common_tag_id_view_clicked_current_time, v, "it");
        // Sends code 1023, the bound entity and the layout position as read at click time.
        this.binder.listener.onItemRangeChanged(
                1023,
                this.itemBinder.getLayoutPosition(),
                this.entity
        );
    }
}
