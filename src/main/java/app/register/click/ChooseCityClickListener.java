package app.register.click;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.registerinfo.bean.CityEntity;
import com.milera.community.ui.registerinfo.binder.ChooseCityViewBinder;

import app.outline.StringFormatter;

/**
 * Forwards a tap on a city entry to the binder's listener.
 */
public final class ChooseCityClickListener implements View.OnClickListener {

    public final View view;

    public final ChooseCityViewBinder binder;

    public final ChooseCityViewBinder.ItemBinder itemBinder;

    public final CityEntity entity;

    public ChooseCityClickListener(View view, int __ignored, ChooseCityViewBinder binder, ChooseCityViewBinder.ItemBinder itemBinder, CityEntity entity) {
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
        // A depth of 1 or 2 sends 1021. Any other depth, including 0 or 3, sends 1020.
        this.binder.listener.onItemRangeChanged(
                this.binder.depth == 1 || this.binder.depth == 2
                        ? 1021
                        : 1020,
                this.itemBinder.getLayoutPosition(),
                this.entity
        );
    }
}
