package app.register.click;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.registerinfo.bean.InterestsCategoryEntity;
import com.milera.community.ui.registerinfo.binder.ChooseCategoryViewBinder;

import app.outline.StringFormatter;

/**
 * Forwards a tap on an interest category to the binder's listener.
 */
public final class ChooseCategoryClickListener implements View.OnClickListener {

    public final View view;

    public final ChooseCategoryViewBinder binder;

    public final ChooseCategoryViewBinder.ItemBinder itemBinder;

    public final InterestsCategoryEntity entity;

    public ChooseCategoryClickListener(View view, int __ignored, ChooseCategoryViewBinder binder, ChooseCategoryViewBinder.ItemBinder itemBinder, InterestsCategoryEntity entity) {
        super();
        this.view = view;
        this.binder = binder;
        this.itemBinder = itemBinder;
        this.entity = entity;
    }

    @Override
    public final void onClick(View v) {
        Object tag = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        // The window here is 200 ms, not 1000 ms, so a repeat tap on the same item 300 ms later is
        // accepted.
        if (tag instanceof Long && System.currentTimeMillis() - (Long) tag < 200L) {
            return;
        }
        StringFormatter.markClick(this.view, R.id.common_tag_id_view_clicked_current_time, v, "it");
        // Sends code 1022, the bound entity and the layout position as read at click time.
        this.binder.listener.onItemRangeChanged(
                1022,
                this.itemBinder.getLayoutPosition(),
                this.entity
        );
    }
}
