/*
 * Passes a tap on a recommendation card's "more" control to the holder's invokeListener with the
 * bean and current layout position, once the bound view's one-second debounce allows it.
 */
package community.attention;

import android.view.View;

import com.milera.common.R;
import com.milera.community.feed.bean.CardCommonBean;
import com.milera.community.ui.home.holder.HomeFirstRecommendHolder;

public final class RecommendCardMoreClickListener implements View.OnClickListener {

    public final View view;
    public final HomeFirstRecommendHolder holder;
    public final HomeFirstRecommendHolder.ItemHolder itemHolder;
    public final CardCommonBean bean;

    public RecommendCardMoreClickListener(View view, int i, HomeFirstRecommendHolder holder, HomeFirstRecommendHolder.ItemHolder itemHolder, CardCommonBean bean) {
        this.view = view;
        this.holder = holder;
        this.itemHolder = itemHolder;
        this.bean = bean;
    }

    @Override
    public final void onClick(View view) {
        // ignore clicks within one second of the last handled one
        Object tag = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (!(tag instanceof Long)) {
            tag = null;
        }
        Long l = (Long) tag;
        if (l != null && System.currentTimeMillis() - l < ((long) 1000)) {
            return;
        }
        // The time is saved only for handled taps, so a burst at 0, 500 and 1200 ms runs the first
        // and third.
        this.view.setTag(R.id.common_tag_id_view_clicked_current_time, Long.valueOf(System.currentTimeMillis()));

        // Any decision about the tap is left to invokeListener; this listener supplies only the
        // position and bean.
        HomeFirstRecommendHolder.invokeListener(
                this.holder, this.itemHolder.getLayoutPosition(), this.bean);
    }
}
