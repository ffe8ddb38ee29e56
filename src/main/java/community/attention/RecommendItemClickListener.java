/*
 * Reports a tap on a recommended item by calling the holder's listener function directly with the
 * bean, the item's current layout position and the fixed value 2091. Unlike the card listeners, it
 * does not go through invokeListener. Taps within one second of the last handled one on the bound
 * view are ignored.
 */
package community.attention;

import android.view.View;

import com.milera.common.R;
import com.milera.community.feed.bean.CardCommonBean;
import com.milera.community.ui.home.holder.HomeFirstRecommendHolder;

public final class RecommendItemClickListener implements View.OnClickListener {

    public final View view;
    public final HomeFirstRecommendHolder holder;
    public final CardCommonBean bean;
    public final HomeFirstRecommendHolder.ItemHolder itemHolder;

    public RecommendItemClickListener(View view,
                                      int i,
                                      HomeFirstRecommendHolder holder,
                                      CardCommonBean bean,
                                      HomeFirstRecommendHolder.ItemHolder itemHolder) {
        this.view = view;
        this.holder = holder;
        this.bean = bean;
        this.itemHolder = itemHolder;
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
        this.view.setTag(R.id.common_tag_id_view_clicked_current_time, Long.valueOf(System.currentTimeMillis()));

        // The constant 2091 is passed every time, so the listener must accept it in the third
        // slot. The position is read at click time.
        this.holder.listener.invoke(this.bean, this.itemHolder.getLayoutPosition(), 2091);
    }
}
